package app.ui

/** Receives which button of a choice dialog was pressed. */
interface ChoiceListener {
    fun onPositive(baseDialog: BaseDialog)
    fun onNegative(baseDialog: BaseDialog)
    fun onNeutral(baseDialog: BaseDialog)
}
