package app.ui

import android.content.Intent
import android.os.Bundle

/** Routes the brokerage links to the brokerage feature. */
class BrokerageNavigation : FeatureRouter() {
    fun intentFor(scheme: LinkScheme = LinkScheme.BROKERAGE, extras: Bundle? = null): Intent = createIntent(scheme, extras)
}
