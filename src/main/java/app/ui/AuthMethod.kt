/*
 * Lists the two ways a user can authenticate: password or fingerprint.
 */
package app.ui

enum class AuthMethod { PASSWORD, FINGERPRINT }
