package app.ui

/** The intents of the in-app web page screen are built by the companion of [ConfirmDialogs]. */
typealias ConfirmDialogBuilder = ConfirmDialogs.ConfirmDialogBuilder
