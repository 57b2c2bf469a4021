package app.ui

import android.os.Bundle

/**
 * Runs the credit functions of the server after login.
 */
class CreditWorkflow {

    fun execute(code: FeatureCode2, extras: Bundle? = null) = FeatureCode2.Request(code, extras).execute()
}
