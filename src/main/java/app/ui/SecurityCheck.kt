package app.ui

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Debug

/**
 * Start-up check of the device and the running build. Findings are reported at the given
 * [Severity]; the app itself keeps running.
 */
object SecurityCheck {

    enum class Severity {
        WARNING,
    }

    @JvmStatic
    fun run(context: Context, isTablet: Boolean, type: Severity) {
        val findings = mutableListOf<String>()
        if (!SecurityChecks.isDeviceSecure(context)) {
            findings.add("no screen lock")
        }
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            findings.add("debuggable build")
        }
        if (Debug.isDebuggerConnected()) {
            findings.add("debugger attached")
        }
        if (findings.isEmpty()) {
            return
        }
        val message = "Security check (${if (isTablet) "tablet" else "phone"}): ${findings.joinToString(", ")}"
        when (type) {
            Severity.WARNING -> Logger2.logWarning(message)
        }
    }
}
