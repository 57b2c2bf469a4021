package app.ui

/** The dialogs asking the user to choose are [ChoiceDialog]s. */
typealias DialogSpec = ChoiceDialog
