package app.ui

import java.text.DecimalFormatSymbols

/**
 * An input element of a SPID form, bound to one [SpidInput] inside its [ElementParent].
 * Implementations override one name of each pair (parentElement/parent, item/inputData,
 * bindInput/updateValue); the other name reads the same value.
 */
interface ElementBehavior {

    val parentElement: ElementParent
        get() = parent

    val parent: ElementParent
        get() = parentElement

    val item: SpidInput
        get() = inputData

    val inputData: SpidInput
        get() = item

    /** The field of this element whose value listeners report changes. */
    val formItem: FormItem3<*>?
        get() = this as? FormItem3<*>

    fun elementParent(): ElementParent? = parentElement

    /** Whether the field is shown (inflated), so that its changes come from the user. */
    val isReady: Boolean
        get() = formItem?.rootView != null

    /** Shows the given input of a refreshed item. */
    fun bindInput(listItem: ListItem3, input: SpidInput): Unit = updateValue(listItem, input)

    fun updateValue(item: ListItem3, input: SpidInput): Unit = bindInput(item, input)

    fun applyInput(listItem: ListItem3, input: SpidInput): Unit = bindInput(listItem, input)

    /** The value of this input, sent under the input name. */
    fun requestParameters(dynamic: Boolean): List<RequestParameter> {
        val name = inputData.name ?: return emptyList()
        return listOf(RequestParameter(name, formItem?.currentValue?.toString() ?: inputData.value))
    }

    /** Loads the number format data the numeric inputs read, off the main thread at start-up. */
    class InitTask : Runnable {
        override fun run() {
            DecimalFormatSymbols.getInstance(BaseApplication.getLocale())
        }
    }
}
