/*
 * Lists the two availability checks that AvailabilityMapper turns into requests.
 */
package app.ui

enum class AvailabilityType {
    IRCC_AVAILABLE, HUMAN_CHAT_AVAILABLE
}
