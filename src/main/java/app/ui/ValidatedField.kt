/*
 * ConfirmationCard that holds a mutable value, plus a validator predicate, a fallback request and
 * a mapper from Boolean to request.
 */
package app.ui

class ValidatedField(
    title: String,
    subtitle: String? = null,
    texts: ConfirmationTexts? = null,
    val fallback: ReactiveRequest,
    val valueMapper: (Boolean) -> ReactiveRequest,
    val validator: (Any?) -> Boolean
) : ConfirmationCard(title, subtitle, texts) {
    var value: Any? = null
}
