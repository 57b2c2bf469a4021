/*
 * Opens the onboarding flow at a chosen screen. createExtras stores the screen and the optional
 * data under fixed keys, and the lazy properties read them back. On a fresh start, onCreate shows
 * the matching OnboardingFragment.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cic_prod.epasal.R
import java.io.Serializable

class OnboardingActivity : AppCompatActivity()
{
	companion object
	{
		fun createIntent(context: Context, screen: AuthType, data: Serializable? = null): Intent
		{
			return Intent(context, OnboardingActivity::class.java).putExtras(createExtras(screen, data))
		}
		
		fun createExtras(screen: AuthType, data: Serializable? = null): Bundle
		{
			val extras = Bundle()
			extras.putSerializableCompat("SCREEN_EXTRA", screen)
			extras.putSerializableCompat("DATA_EXTRA", data)
			
			return extras
		}
		
		fun defaultScreen(): AuthType
		{
			// The checks run in order, so language selection wins over the welcome screen, and
			// terms is the fallback when neither is enabled.
			return when
			{
				FeatureChecks.isLanguageSelectionEnabled() -> AuthType.LANGUAGE
				FeatureChecks.isWelcomeScreenEnabled() -> AuthType.WELCOME
				else -> AuthType.TERMS
			}
		}
	}
	
	private val screen by lazy { intent.getSerializableExtra("SCREEN_EXTRA") as? AuthType }
	
	private val data by lazy { intent.getSerializableExtra("DATA_EXTRA") }
	
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.re_activity_layout_onboarding)
		
		if (savedInstanceState == null)
		{
			// A missing extra, or one that is not an AuthType, falls back to defaultScreen.
			replaceFragmentNow(OnboardingFragment.createFragment(screen ?: defaultScreen(), data))
		}
	}
}
