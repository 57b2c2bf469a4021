package app.ui

/** Amount inputs of a SPID form are decimal inputs ([ElementParent.setup] gives them a [DecimalInputItem]). */
typealias AmountInputItem = DecimalInputItem
