package app.ui

import android.os.Bundle

/**
 * Runs the Airship push functions of the server after login.
 */
class AirshipWorkflow {

    fun execute(code: FeatureCode2, extras: Bundle? = null) = FeatureCode2.Request(code, extras).execute()
}
