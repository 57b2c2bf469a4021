package app.ui

import android.content.Intent

/** Routes the branch-locator links to the locator feature. */
class LocatorNavigation : FeatureRouter() {
    fun intentFor(scheme: LinkScheme): Intent = createIntent(scheme, null)
}
