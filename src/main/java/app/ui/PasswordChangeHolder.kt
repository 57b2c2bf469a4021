/*
 * A data class wrapping a single PasswordChangeData, exposed as a JVM field.
 */
package app.ui

data class PasswordChangeHolder(@JvmField val data: PasswordChangeData)
