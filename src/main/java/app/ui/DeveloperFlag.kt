/*
 * Declares an enum with one constant and no fields or methods.
 */
package app.ui

enum class DeveloperFlag {
  DEVELOPER_MODE_COOKIE_INTERCEPTOR
}
