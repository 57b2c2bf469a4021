/*
 * For each newly created activity that is not one of the launch targets and needs a pin,
 * subscribes to the pin data stream so that error code 1002 restarts the app.
 */
package app.ui

import android.app.Activity
import android.os.Bundle

class ActivityLifecycleTracker : ActivityCallbacks()
{
    override fun onActivityCreated(activity: Activity, savedInstance: Bundle?)
    { if (!CertificatePinning2.getLaunchTargets().contains(activity::class.java))
         { if (PinSource().isPinRequired())
                { StreamCache.subscribe(PinSource().fetchPinData(), ActivityFinishListener(activity)) } }
    }
}
