package app.ui

/**
 * Message templates use the same `{name}` placeholders as [StringFormatter].
 */
typealias TextTemplate = StringFormatter
