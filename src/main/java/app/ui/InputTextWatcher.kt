package app.ui

/** The text watcher of [TextInputView]: an [EditTextWatcher] with its default callbacks. */
class InputTextWatcher : EditTextWatcher
