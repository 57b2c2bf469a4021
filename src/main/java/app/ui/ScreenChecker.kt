package app.ui

import android.app.Activity
import com.e_i.bad.controls.activities.StartActivity

/**
 * Screens that are entry points of the app and so never offer up navigation: the launcher,
 * splash, login and home screens.
 */
class ScreenChecker {
    fun isScreenExcluded(activity: Activity): Boolean =
        activity is StartActivity || activity is SplashActivity || activity is LoginActivity || activity is HomeActivity
}
