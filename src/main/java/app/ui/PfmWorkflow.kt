package app.ui

import android.os.Bundle

/**
 * Runs the personal finance management (PFM) functions of the server after login.
 */
class PfmWorkflow {

    fun execute(code: FeatureCode2, extras: Bundle? = null) = FeatureCode2.Request(code, extras).execute()
}
