/*
 * Names the PIN flow a host activity runs; PinCodeLauncher passes PIN_CODE_MODIFICATION.
 */
package app.ui

enum class PinFlowType {
    ENROLMENT,
    PIN_CODE_MODIFICATION,
    SECURITY_TRANSACTION_PROCESSING,
    LOGIN_TRANSACTION_PROCESSING,
    NONE
    }
