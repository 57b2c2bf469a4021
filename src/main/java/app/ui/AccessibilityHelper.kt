package app.ui

import android.app.Activity
import android.view.View

/** Spoken announcements for screen readers. */
class AccessibilityHelper {
    companion object {
        /** Has a running screen reader speak [text] for [view]; [title], when given, is spoken first. */
        @JvmStatic
        fun announce(view: View, title: CharSequence?, text: CharSequence?) {
            val spoken = listOfNotNull(title, text).filter { it.isNotEmpty() }.joinToString(". ")
            if (spoken.isNotEmpty()) view.announceForAccessibility(spoken)
        }

        @JvmStatic
        fun announce(activity: Activity, text: CharSequence?) = AccessibilityUtils.announce(activity, text)

        /** Sets the screen title and has it spoken. */
        @JvmStatic
        fun announceTitle(activity: Activity, title: CharSequence?) {
            AccessibilityUtils.setTitle(activity, title)
            AccessibilityUtils.announce(activity, title)
        }
    }
}
