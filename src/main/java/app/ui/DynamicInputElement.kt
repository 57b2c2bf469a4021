package app.ui

class DynamicInputElement(
    override val parentElement: ElementParent,
    override val inputData: SpidInput,
) : DateField(
    inputId = InputTypeMapper.typeOf(inputData),
    dateChooser = { date, callback -> parentElement.formHost.presentStep(date, callback) },
    _value = inputData.value?.let {
        // A null initial value leaves the field without a date.
        DateValue.parse(it)
    },
), ElementBehavior {
    override val parent: ElementParent
        get() = parentElement

    override fun updateValue(item: ListItem3, input: SpidInput) {
        // The new date comes from input.value; item is not used.
        setDate(DateValue.parse(input.value))
    }
}
