package app.ui

import android.os.Bundle

/** Runs the LyfPay OAuth and NFC-payment data actions. */
class OAuthLauncher : FeatureRouter() {
    fun perform(action: FeatureAction, extras: Bundle?) = processFeature(action, extras)

    fun launch(action: FeatureAction, extras: Bundle?) = processFeature(action, extras)
}
