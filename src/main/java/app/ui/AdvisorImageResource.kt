/*
 * Declares an enum with one constant and no fields or methods.
 */
package app.ui

enum class AdvisorImageResource {
  IRCC_ADVISOR_ENTRY_IMAGE_RESOURCE,
}
