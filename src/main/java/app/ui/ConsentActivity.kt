package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

class ConsentActivity : SingleFragmentActivity(LogoFragment::class.java)
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Removes the app bar elevation. The ?. call skips layouts without app_bar_layout.
        findViewById<View>(R.id.app_bar_layout)?.setElevationEnabled(false)

    }

    companion object IntentFactory
    {
        // Button labels are always ALLOW and DENY. The image is null without a client, and posY
        // travels under EXTRA_PREVIOUS_LOGO_Y_POS.
        fun createIntent(context: Context, request: OAuthPrecheck, posY: Float): Intent = createIntent(context, ConsentActivity::class.java, extras = OptinFragment.Args.buildArgs(
            request.consentTitle, request.consentText,
            button1Text = R.string.ALLOW.toText(), button2Text = R.string.DENY.toText(), image = request.client?.logoBase64
        ).apply { putBundleValue("EXTRA_PREVIOUS_LOGO_Y_POS", posY) })
    }
}

/**
 * Shows or removes the shadow under an app bar. The state animator is dropped first, as it would
 * otherwise set the elevation back.
 */
private fun View.setElevationEnabled(enabled: Boolean) {
    stateListAnimator = null
    elevation = if (enabled) resources.getDimension(com.google.android.material.R.dimen.design_appbar_elevation) else 0f
}
