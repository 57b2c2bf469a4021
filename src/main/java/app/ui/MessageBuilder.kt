package app.ui

/** Messages with named placeholders are built by [StringFormatter]. */
typealias MessageBuilder = StringFormatter
