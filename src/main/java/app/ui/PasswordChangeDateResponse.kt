/*
 * A response exposing its private password_changed_date read-only; the value stays null until it
 * is set.
 */
package app.ui

class PasswordChangeDateResponse : BaseResponse() {
    val passwordChangedDate: String?
        get() = password_changed_date

    private var password_changed_date: String? = null
}
