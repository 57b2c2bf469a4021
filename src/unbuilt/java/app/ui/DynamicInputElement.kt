package app.ui

class DynamicInputElement(
    private val parentElement: ElementParent,
    override val inputData: SpidInput,
) : DateField(
    type = InputTypeMapper.typeOf(inputData),
    listener = { date, callback -> parentElement.formHost.presentStep(date, callback) },
    initial = inputData.value?.let {
        // A null initial value leaves the field without a date.
        DateValue.parse(it)
    },
) {
    override val parent: ElementParent
        get() = parentElement

    override fun updateValue(item: ListItem3, input: SpidInput) {
        // The new date comes from input.value; item is not used.
        setDate(DateValue.parse(input.value))
    }
}
