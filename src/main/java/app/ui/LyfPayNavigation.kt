package app.ui

import android.content.Intent
import android.os.Bundle

/** Routes the LyfPay payment links to the LyfPay feature. */
class LyfPayNavigation : FeatureRouter() {
    fun intentFor(scheme: LinkScheme): Intent = createIntent(scheme, null)

    fun start(scheme: LinkScheme, extras: Bundle) = launchFeature(scheme, extras)
}
