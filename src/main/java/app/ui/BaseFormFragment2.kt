/*
 * Assigns text field configs to a form's inputs by their position among the visible ones, and
 * checks those inputs' rules. Adding a FormItem3 or replacing primaryConfig reruns refreshConfigs,
 * so the configs follow the current order. primaryConfig's callback runs validateInputs, which
 * reports through onInputsValid or onInputsInvalid.
 */
package app.ui

import android.os.Bundle
import android.view.WindowManager

/**
 * Base for form screens: hands the text field configs to the input items
 * and validates the visible inputs.
 */
abstract class BaseFormFragment2 : ElementFragment() {

    protected open val showInitialScreen: Boolean = false
    protected open val adjustSoftInput: Boolean = false
    private val softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN

    init {
        // Keeps this instance across configuration changes, so its fields and configs are kept
        // when the device rotates.
        retainInstance = true
    }

    protected open var primaryConfig: TextFieldItem.TextFieldConfig = TextFieldItem.TextFieldConfig(
        null,
        { validateInputs() }
    )
        set(value) {
            field = value
            refreshConfigs()
        }
    protected open val secondaryConfig: TextFieldItem.TextFieldConfig = TextFieldItem.TextFieldConfig(
        null,
        { TextViewHelper.reset(it) },
        5
    )
    protected open val tertiaryConfig: TextFieldItem.TextFieldConfig = TextFieldItem.TextFieldConfig(null, imeAction = 5)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both flags are read only here, in onCreate, so subclasses must override them rather than
        // change them later.
        if(showInitialScreen) {
            val focusThiefItem = FocusThiefItem()
            addElement(focusThiefItem)
        }

        if(adjustSoftInput) {
            activity?.window?.setSoftInputMode(getSoftInputMode())
        }
    }


    fun getInputScreens(): List<FormItem3<*>> {
        val elements: List<FormItem2> = elementsWithSubElements
        // Only FormItem3 elements with a visible input count, nested ones included, kept in element order.
        return elements.filter { it is FormItem3<*> }.map { it as FormItem3<*> }.filter { it.isInputVisible }
    }

    override fun <T : FormItem2> addElement(element: T, addPosition: Int?): T {
        val temp = super.addElement(element, addPosition)

        // Only FormItem3 elements can be input screens, so adding any other element leaves the
        // configs as they are.
        if(element is FormItem3<*>)
            refreshConfigs()

        return temp
    }

    protected fun refreshConfigs() {
        // Every TextFieldItem, visible or not, starts with secondaryConfig, and the next steps
        // override it for the visible inputs.
        elementsWithSubElements.filter { it is TextFieldItem }.map { it as TextFieldItem }.forEach {
            it.setConfig(secondaryConfig)
        }

        getInputScreens().firstOrNull()
            ?.let { it as? TextFieldItem }
            ?.setConfig(primaryConfig)

        run {
            var isLastInputTextField: Boolean? = null

            // Going backwards, isLastInputTextField tells whether the following input is a text
            // field. The last input gets primaryConfig, an input followed by a text field gets
            // tertiaryConfig, and an input followed by a non-text input gets secondaryConfig. With
            // text fields A, B and C, C gets primary while A and B get tertiary.
            getInputScreens().asReversed().forEach {
                val isInputTextField = it is TextFieldItem

                if(isInputTextField) {
                    when (isLastInputTextField) {
                        true -> {
                            (it as TextFieldItem).setConfig(tertiaryConfig)
                        }
                        false -> {
                            (it as TextFieldItem).setConfig(secondaryConfig)
                        }
                        null -> (it as TextFieldItem).setConfig(primaryConfig)
                    }
                }

                isLastInputTextField = isInputTextField
            }
        }
    }

    /**
     * Calls onInputsValid when all rules of the visible inputs are valid,
     * otherwise onInputsInvalid with the failing rules.
     */
    open fun validateInputs() {
        val validators = getInputScreens().flatMap { it.rules }
        // A rule fails only when isValid() returns false, and with no visible inputs onInputsValid
        // is called.
        val invalidValidators = validators.filter { it.isValid() == false }

        if (invalidValidators.isEmpty()) {
            onInputsValid()
        } else {
            onInputsInvalid(invalidValidators)
        }
    }

    abstract fun onInputsValid()

    abstract fun onInputsInvalid(invalid: List<Validator>)

    open fun getSoftInputMode(): Int {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
    }
}
