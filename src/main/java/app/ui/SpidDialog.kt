package app.ui

/** The SPID screens' action sheet: the attachment sheet (camera or file explorer). */
typealias SpidDialog = SheetItemsProvider
