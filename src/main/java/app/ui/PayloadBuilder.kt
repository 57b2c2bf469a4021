package app.ui

import android.content.Intent

/** Bank-teller feature: its intents and the advisor contact stream. */
class PayloadBuilder : FeatureRouter() {
    fun build(scheme: LinkScheme): Intent = createIntent(scheme, null)

    fun createIntent(scheme: LinkScheme): Intent = createIntent(scheme, null)

    fun intentFor(scheme: LinkScheme): Intent = createIntent(scheme, null)

    fun createObservable(field: ContactField) = createObservable(field, null)
}
