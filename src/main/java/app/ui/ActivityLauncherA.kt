package app.ui

import android.os.Bundle

/** The LyfPay module's router, registered at start and used by app links. */
class ActivityLauncherA : FeatureRouter() {
    fun launch(scheme: LinkScheme, extras: Bundle) = launchFeature(scheme, extras)
}
