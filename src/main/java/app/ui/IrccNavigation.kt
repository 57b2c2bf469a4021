package app.ui

import android.content.Intent

/** Routes the customer-relation (IRCC chat and call) links to their feature. */
class IrccNavigation : FeatureRouter() {
    fun intentFor(scheme: LinkScheme): Intent = createIntent(scheme, null)
}
