/*
 * Shows one full-screen fragment chosen by a ScreenType carried in the launching intent.
 * createIntent stores the enum as a serializable extra, and the lazy screen reads it back with a
 * safe cast, so a missing or mismatched extra gives null and no fragment is added. onCreate builds
 * the fragment from the enum's class, texts and image. Back presses open a dialog instead of
 * closing the screen.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cic_prod.epasal.R

class ScreenActivity : AppCompatActivity() {
    private val screen by lazy { intent.getSerializableExtra(
        SCREEN_EXTRA
    ) as? ScreenType }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme has to be applied before super.onCreate and setContentView so that the
        // inflated layout uses it.
        setTheme(if(FeatureChecks.isMaterial3()) R.style.re_AppTheme_noActionBar else R.style.re_AppTheme_noActionBar_android5)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.re_activity_layout_single_fragment_colored)
        title = ""
        // A null screen compares unequal to false, so the notice appears only for a known,
        // non-final screen.
        if(screen?.isFinal == false) AccountRepository.showNotice(this)
        // When the activity is recreated from saved state, the fragment is not built a second
        // time.
        if (savedInstanceState == null) {
            screen?.let {
                AccountRepository.showFragment(
                    this,
                    BaseFragment.instantiate(
                        it.fragment, OptinFragment.Args.buildArgs(
                            title = it.title,
                            subtitle = it.subtitle,
                            button1Text = it.mainButtonText,
                            imageRes = it.image ?: 0
                        )
                    )
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Base64Codec.dismissKeyboard(this)
    }

    /**
     * super is not called, so Back alone never finishes this activity.
     */
    override fun onBackPressed() {
        AccountRepository.showNotice(this, DialogFactory.createDialog() as BaseDialog)
    }

    companion object Launcher {
        private const val SCREEN_EXTRA = "SCREEN_EXTRA"
        fun createIntent(
            context: Context,
            screen: ScreenType
        ): Intent {
            return Intent(
                context,
                ScreenActivity::class.java
            ).putExtra(SCREEN_EXTRA, screen)
        }
    }
}
