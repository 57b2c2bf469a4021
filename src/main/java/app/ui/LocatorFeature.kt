package app.ui

import android.content.Intent

/** Opens the branch locator from web pages. */
class LocatorFeature : FeatureRouter() {
    fun createIntent(scheme: LinkScheme): Intent = createIntent(scheme, null)
}
