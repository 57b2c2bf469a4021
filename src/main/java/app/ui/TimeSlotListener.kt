/*
 * Callback for a chosen day and, once one is picked, its time slot.
 */
package app.ui

import java.io.Serializable

interface TimeSlotListener: Serializable {
    fun onTimeSlotSelected(day: WebCallbackDay, time: WebCallbackSchedule?)
}
