/*
 * Declares an enum with two constants and no fields or methods.
 */
package app.ui

enum class ChatAvailability {
  IRCC_IS_AVAILABLE,
  HUMAN_CHAT_IS_AVAILABLE,
}
