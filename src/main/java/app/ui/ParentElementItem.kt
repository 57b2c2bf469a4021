/*
 * A time field bound to a SpidInput. Picking is delegated to the parent's form host through
 * presentStepAlternate, with the current date and a callback. The initial date is parsed from the
 * input value when one exists. Rebinding re-parses the new input value.
 */
package app.ui

class ParentElementItem(override val parentElement: ElementParent, override val item: SpidInput) :
    TimeField(InputTypeMapper.toViewType(item),
        { date, callback ->
            parentElement.formHost.presentStepAlternate(date, callback)
        }, item.value?.let {
            DateParser.parse(
                it
            )
        }), ElementBehavior {

    override fun bindInput(listItem: ListItem3, input: SpidInput) {
        setDate(DateParser.parse(input.value))
    }
}
