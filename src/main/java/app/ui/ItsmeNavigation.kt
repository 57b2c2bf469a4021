package app.ui

import android.content.Intent

/** Opens the itsme authentication feature. */
class ItsmeNavigation : FeatureRouter() {
    fun intentFor(): Intent = createIntent(LinkScheme.ITSME_AUTHENTICATION, null)
}
