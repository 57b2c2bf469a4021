package app.ui

import android.content.Context
import android.content.Intent

/**
 * Entry screens of the connected part of the app.
 */
object ConnectivityHolder {

    /** The home screen, opened once the user is logged in. */
    @JvmStatic
    fun homeIntent(context: Context?): Intent = HomeActivity.createIntent(context ?: Res.getContext())
}
