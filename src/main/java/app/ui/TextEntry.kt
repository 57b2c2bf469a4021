package app.ui

/**
 * A text entry of a text flow.
 */
class TextEntry(text: String) : ListEntry<String>(text)
