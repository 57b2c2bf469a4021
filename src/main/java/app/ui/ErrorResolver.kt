package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Checks that a service the app depends on (Play Services) is usable on the device, and helps the
 * user resolve the problem when it is not. Codes are the service's availability codes.
 */
interface ErrorResolver {
    /** Intent of the screen resolving [code]; null when it has none. */
    fun resolutionIntent(activity: Activity, code: Int): Intent?

    fun errorString(code: Int): String

    fun errorString(context: Context, code: Int): String

    /** The availability code of the service on this device. */
    fun isPlayServicesAvailable(context: Context): Int

    /** Shows the service's own dialog resolving [code], with [request] as its request code. */
    fun showErrorDialog(activity: Activity, code: Int, request: Int)

    fun isSuccess(code: Int): Boolean
}
