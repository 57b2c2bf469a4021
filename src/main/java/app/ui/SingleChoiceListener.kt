package app.ui

/**
 * Buttons of a confirmation dialog: confirm, cancel and the optional neutral one.
 */
interface SingleChoiceListener {
    fun onConfirm(dialog: BaseDialog)
    fun onCancel(dialog: BaseDialog)
    fun onNeutral(dialog: BaseDialog)
}
