/*
 * Holds whether the user is enrolled for push notifications.
 */
package app.ui

data class PushEnrollment(
    val isEnrolledWithPush: Boolean
)
