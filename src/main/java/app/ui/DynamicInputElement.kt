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

    /** The picked date is sent in the web services' form (yyyyMMddHHmmss), as the server reads its dates. */
    override fun requestParameters(dynamic: Boolean): List<RequestParameter> {
        val name = inputData.name ?: return emptyList()
        return listOf(RequestParameter(name, currentValue?.format(DateParser.CLASSIC_WS_DATE_FORMATTER) ?: inputData.value))
    }

    override fun updateValue(item: ListItem3, input: SpidInput) {
        // The new date comes from input.value; item is not used.
        setDate(DateValue.parse(input.value))
    }
}
