package app.ui

/** A link offered in the start-up notice: the same thing as a dialog's action (title and link). */
typealias PromotionItem = DialogAction
