package app.ui

/** The app preference helpers, under the name most screens use. */
typealias PrefsHelper = AppPrefs.PrefsHelper
