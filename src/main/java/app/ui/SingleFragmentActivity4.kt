/*
 * Base activity that hosts one fragment on a colored layout and takes its setup from intent
 * extras. buildIntent turns a PermissionConfig into OptinFragment arguments and adds the
 * permission name and an optional transition pair. onCreate sets the theme, applies that
 * transition, and logs out when the logout extra is true.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

abstract class SingleFragmentActivity4(
    fragment: Class<out Fragment>
) : BaseFragmentActivity(fragment, { "" }, R.layout.re_activity_layout_single_fragment_colored) {

    private val transitionExtra by lazy {
        // The as? cast turns a missing or differently typed extra into null, which keeps the
        // default animation.
        intent.getSerializableExtra("EXTRA_TRANSITION") as? Pair<Int, Int>
    }

    private val hasLogout by lazy {
        intent?.getSerializableExtra("extra_has_logout") as? Boolean
    }

    protected val permission by lazy {
        intent.getStringExtra("EXTRA_PERMISSION")
    }

    override fun shouldAnimate(): Boolean = transitionExtra == null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate so that the inflated layout uses it.
        setTheme(if (FeatureChecks.isNewTheme()) R.style.AppTheme_TransparentEdgeToEdgeC else R.style.AppTheme_TransparentEdgeToEdge)

        super.onCreate(savedInstanceState)

        transitionExtra?.let {
            overridePendingTransition(it.first, it.second)
        }

        if (hasLogout == true)
            SessionManager.logout()
    }

    companion object IntentBuilder {

        fun buildIntent(
                context: Context,
                config: PermissionConfig,
                transition: Pair<Int, Int>? = null,
                activityClass: Class<out SingleFragmentActivity4>
        ): Intent {
            val bundle = OptinFragment.buildArgs(
                    config.title,
                    config.description,
                    button1Text = config.buttonAcceptTitle,
                    button2Text = config.buttonCancelTitle,
                    anim = config.animation,
                    imageRes = config.icon,
                    contrastTheme = FeatureChecks.isNewTheme(),
                    hasLogout = config.hasLogout
            ).putArg("EXTRA_PERMISSION", config.permission)
            return createIntent(context, activityClass, bundle, bundle)
                    .putExtra("EXTRA_TRANSITION", transition)
        }
    }

}
