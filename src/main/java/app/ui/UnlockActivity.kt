/*
 * Opens fingerprint onboarding for a user id and an optional password passed in the intent. A
 * resume closes the activity in two cases. One is when fingerprint is the current method and the
 * signed-in user needs no fingerprint update. The other is when no password is present and that
 * user lacks reinforced login, which also exits the navigator. Back exits the navigator for the
 * same user id too.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cic_prod.epasal.R

class UnlockActivity : AppCompatActivity() {
    private val userId by lazy { intent?.extras?.getString("EXTRA_USER_ID") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.re_activity_layout_onboarding)

        supportActionBar?.hide()

        // Only on first creation, because after a restore the fragment manager already holds the
        // fragment.
        if (savedInstanceState == null) {
            Navigator.launch(this, OnboardingFragment.Args.createFragment(AuthType.FINGERPRINT))
        }
    }

    override fun onPause() {
        super.onPause()
        // Overwrite and drop the password so it does not linger in the intent
        intent.putExtra("EXTRA_PASSWORD", "")
        intent.removeExtra("EXTRA_PASSWORD")
    }

    override fun onResume() {
        super.onResume()
        if (BiometricHelper.isCurrentMethodFingerprint()) {
            val authenticatedUser = LoginRepository().authenticatedUser
            authenticatedUser?.let {
                if (!it.requiresFingerprintUpdate()) {
                    finish()
                    // Returning here skips the password check below.
                    return
                }
            }
        }

        // Because onPause strips the password, every resume after a pause reaches this check even
        // if a password was supplied.
        if (intent.getStringExtra("EXTRA_PASSWORD") == null) {
            val authenticatedUser = LoginRepository().authenticatedUser
            if (authenticatedUser != null) {
                if (!authenticatedUser.hasReinforcedLogin()) {
                    finish()
                    Navigator.onExit(userId)
                }
            }
        }
    }

    override fun onBackPressed() {
        Navigator.onExit(userId)
        super.onBackPressed()
    }


    companion object {
        fun createIntent(context: Context, userId: String, password: String?): Intent {
            return Intent(context, UnlockActivity::class.java).putExtra("EXTRA_USER_ID", userId)
                .putExtra("EXTRA_PASSWORD", password)
        }
    }
}
