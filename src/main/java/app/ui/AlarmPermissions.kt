package app.ui

import android.app.AlarmManager
import android.content.Context
import android.os.Build

/**
 * Special permissions about alarms, each with the settings screen where the user grants it.
 */
object AlarmPermissions {

    enum class Type(val permissionScreen: String) {
        /** Exact alarms, used by the session timers. */
        ALARM("android.settings.REQUEST_SCHEDULE_EXACT_ALARM")
    }

    /** True when the permission granted on the settings screen [permissionScreen] is held. */
    @JvmStatic
    fun isGranted(permissionScreen: String): Boolean {
        if (permissionScreen != Type.ALARM.permissionScreen || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        val alarmManager = Res.getContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        return alarmManager.canScheduleExactAlarms()
    }
}
