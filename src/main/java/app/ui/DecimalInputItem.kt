/*
 * Binds a SpidInput to a text field, with its length limit parsed from the first MAX_LENGTH
 * requirement. For NUMBER inputs it keeps values stored with a dot but shows them with the
 * locale's decimal separator. getValue and setValue route through getText and setText, so the
 * conversion applies there too.
 */
package app.ui

import java.text.DecimalFormatSymbols

class DecimalInputItem(override val parentElement: ElementParent, override val item: SpidInput) : TextInputItem2(InputTypeMapper.toViewType(item), item.title, item.value,
    item.placeholder, InputTypeMapper.toInputType(item), item.requirements?.firstOrNull { r ->
        r.type == RequirementType.MAX_LENGTH
    }?.value?.toIntOrNull()), ElementBehavior {

    private val decimalSeparatorLazy by lazy {
        // Read from the application locale on first access and cached for the life of this item.
        val defaultSeparatorIsDot = DecimalFormatSymbols.getInstance(BaseApplication.getLocale()).decimalSeparator.toString()
        defaultSeparatorIsDot
    }
    private val decimalSeparator: String
        get() {
            return decimalSeparatorLazy
        }
    private val alternateSeparatorLazy by lazy {
            // A locale separator of "," gives "."; any other separator gives ",".
            if (decimalSeparator == ",") "." else ","
    }
    private val alternateSeparator : String
    get() {
        return alternateSeparatorLazy
    }

    override fun setValue(value: Any?) {
        text = value as String?
    }

    override fun getValue(): Any? {
       return text
    }

    override fun getText(): String? {
        if(item.type == SpidInput.InputKind.NUMBER) {
            // Normalizes for callers. For example, "3,5" is returned as "3.5".
            return super.getText()?.replace("," , ".")
        } else {
            return super.getText()
        }
    }

    override fun setText(text: String?) {
        super.setText(text)
        if(item.type == SpidInput.InputKind.NUMBER) {
            // The superclass stores the raw text first, then the visible field is rewritten. With
            // a "," locale, "3.5" is shown as "3,5".
            editText2?.setText(text?.replace(alternateSeparator , decimalSeparator))
        }
    }

    override fun bindInput(
        listItem: ListItem3, input: SpidInput) {
        title = item.title
        setHint(item.placeholder)
        // Skips the update when the bound value already matches.
        if(currentValue != input.value) {
            updateValue(input.value)
        }
    }
}
