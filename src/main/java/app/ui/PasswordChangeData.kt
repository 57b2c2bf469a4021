/*
 * Holds the old password, the new password twice and a sviEnabled flag that defaults to false.
 */
package app.ui

data class PasswordChangeData(@JvmField val old_pwd: String, @JvmField val new_pwd1: String, @JvmField val new_pwd2: String, @JvmField val sviEnabled: Boolean = false)
