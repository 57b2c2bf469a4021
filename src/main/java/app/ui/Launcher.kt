package app.ui

import android.content.Context
import android.content.Intent
import com.e_i.bad.controls.activities.StartActivity

/**
 * Intent of the app's launcher screen, where every fresh start begins.
 */
object Launcher {
    @JvmStatic
    fun buildIntent(context: Context): Intent = Intent(context, StartActivity::class.java)
}
