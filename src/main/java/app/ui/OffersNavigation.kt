package app.ui

import android.content.Intent

/** Opens the offers feature. */
class OffersNavigation : FeatureRouter() {
    fun intentFor(): Intent = createIntent(LinkScheme.OFFERS, null)
}
