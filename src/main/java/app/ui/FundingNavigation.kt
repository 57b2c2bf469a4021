package app.ui

import android.content.Intent

/** Routes the credit and funding links to their feature. */
class FundingNavigation : FeatureRouter() {
    fun intentFor(scheme: LinkScheme): Intent = createIntent(scheme, null)
}
