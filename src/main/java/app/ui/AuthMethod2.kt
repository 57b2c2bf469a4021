/*
 * Lists the four authentication methods; declaration order fixes each constant's ordinal.
 */
package app.ui

/** Authentication methods */
enum class AuthMethod2 {
    PASSWORD,
    PINCODE,
    BIOMETRICS,
    TICKET
}
