package app.ui

import android.content.Intent

/** Routes the secure-messaging links to the messaging feature. */
class MessagingNavigation : FeatureRouter() {
    fun intentFor(scheme: LinkScheme): Intent = createIntent(scheme, null)
}
