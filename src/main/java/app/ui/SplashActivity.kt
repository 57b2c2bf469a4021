package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.cic_prod.epasal.R

/**
 * Presentation screen shown before login to someone with no saved user who is not yet a client.
 * It keeps the splash logo where the launcher left it, plays the splash animation and then goes
 * on to login, or to the consent screens first when consent is missing or expired. A tap skips
 * the wait.
 */
class SplashActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_LOGO_Y_POS = "EXTRA_LOGO_Y_POS"

        fun createIntent(context: Context, logoYPos: Float?): Intent =
            Intent(context, SplashActivity::class.java).putExtra(EXTRA_LOGO_Y_POS, logoYPos ?: -1.0f)
    }

    private var leaving = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_layout)
        findViewById<View>(R.id.progress_bar)?.visibility = View.GONE
        findViewById<View>(R.id.retry)?.visibility = View.GONE
        val logo = findViewById<ImageView>(R.id.splash_img)
        val logoY = intent.getFloatExtra(EXTRA_LOGO_Y_POS, -1.0f)
        if (logo != null && logoY >= 0f) {
            logo.y = logoY
        }
        findViewById<View>(android.R.id.content).setOnClickListener { goOn() }
        val animation = findViewById<AutoPlayLottieView>(R.id.splash_anim)
        if (animation != null) {
            animation.addAnimatorListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: android.animation.Animator) {
                    goOn()
                }
            })
        } else {
            goOn()
        }
    }

    private fun goOn() {
        if (leaving || isFinishing) return
        leaving = true
        val logoY = findViewById<ImageView>(R.id.splash_img)?.y ?: -1.0f
        val consent = ConsentPrefs()
        val next = when {
            consent.shouldShowConsent() ->
                OnboardingActivity.createIntent(this, AuthType.ANALYTICS)
            consent.isConsentExpired() || (!consent.isValidPianoConsent() && FeatureChecks.isLegacyMode()) ->
                OnboardingActivity.createIntent(this, AuthType.COOKIES_CONSENT)
            else -> LoginActivity.buildIntent(this, logoY)
        }
        startActivity(next)
        overridePendingTransition(0, 0)
        finish()
    }
}
