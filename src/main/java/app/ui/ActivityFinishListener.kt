package app.ui

import android.app.Activity

class ActivityFinishListener(private var activity: Activity) : ResultListener2
{
    // Only an ErrorResult with return code 1002 restarts; every other result is ignored.
    override fun onResult(forEvent: RequestId, data: ResultEvent)
    { if (data is ErrorResult && data.returnCode == 1002)
    { CertificatePinning2.restartToStart(activity)} } }

/** Restarts the app from its start screen; see [CertificatePinning2.restartToStart]. */
fun restartToStart(activity: Activity) = CertificatePinning2.restartToStart(activity)
