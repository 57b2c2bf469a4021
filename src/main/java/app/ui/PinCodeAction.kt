/*
 * Names the PIN flow under way; PinCodeFormFragment passes it to analytics.
 */
package app.ui

enum class PinCodeAction {
    CHANGE_PIN_CODE,
    UPDATE_FORGOTTEN_PIN_CODE
}
