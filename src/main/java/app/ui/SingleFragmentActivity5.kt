/*
 * Activity that can set a content layout and a title, then on first creation instantiates one
 * fragment named by the constructor's fragmentClass or by the FRAGMENT_NAME intent extra. The
 * companion builds matching intents: the fragment name goes under FRAGMENT_NAME, fragment
 * arguments under FRAGMENT_BUNDLE, and extra values are copied onto the intent itself.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * A base activity for handling one single view, where all the content is handled by one Fragment.
 * The fragment arguments are passed in the SingleFragmentActivity.FRAGMENT_BUNDLE extra.
 */
open class SingleFragmentActivity5(
        private val contentLayoutRes: Int? = null,
        private val fragmentClass: Class<out Fragment>? = null,
        private val TempTitle: ((SingleFragmentActivity5) -> CharSequence?)? = null
) : AppCompatActivity() {

    /**
     * Subclasses may override this, and a null result skips setContentView.
     */
    open fun getContentLayoutRes(): Int? {
        return contentLayoutRes
    }

    companion object ActivityLauncher {
        private const val FRAGMENT_NAME = "SingleFragmentActivity.FRAGMENT_NAME"
        private const val FRAGMENT_BUNDLE = "SingleFragmentActivity.FRAGMENT_BUNDLE"
        fun createIntent(
                c: Context,
                activityClass: Class<out SingleFragmentActivity5>,
                extras: Bundle? = null,
                fragmentArgs: Bundle? = null
        ): Intent {
            // No fragment name is written here, so the fragment must come from the activity's own
            // fragmentClass.
            return createFragmentIntent(c, activityClass, null, extras, fragmentArgs)
        }

        fun createFragmentIntent(
                context: Context,
                activityClass: Class<out SingleFragmentActivity5>,
                fragment: Class<out Fragment>?,
                extras: Bundle? = null,
                fragmentArgs: Bundle? = null
        ): Intent {
            return Intent(context, activityClass).apply {
                putExtra(FRAGMENT_NAME, fragment?.name)

                if (extras != null) {
                    putExtras(
                            extras
                    )
                }

                if (fragmentArgs != null)
                    putExtra(FRAGMENT_BUNDLE, fragmentArgs)
            }
        }
    }

    fun getFragmentClass(): Class<out Fragment>? {
        return fragmentClass
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getContentLayoutRes()?.apply {
            setContentView(this)
        }

        // The title lambda runs after the content view is set, and a null result leaves the title
        // unchanged.
        this.TempTitle?.invoke(this)
                ?.let { this.setTitle(it) }

        // This runs only when there is no saved state, so a recreated activity does not
        // instantiate its fragment again.
        if (savedInstanceState == null) {
            // The constructor's fragmentClass takes precedence over any name carried in the
            // intent.
            val fragmentName = getFragmentClass()?.name
                    ?: intent?.extras?.getString(FRAGMENT_NAME)

            // When neither source gives a name, no fragment is created.
            if (fragmentName != null) {
                val fragment = Fragment.instantiate(
                        this,
                        fragmentName,
                        // Intents built by app.ui.ActivityLauncher carry the arguments under its key;
                        // without arguments of its own the fragment gets the extras (OtpDeliveryActivity).
                        intent.getBundleExtra(FRAGMENT_BUNDLE)
                                ?: intent.getBundleExtra(app.ui.ActivityLauncher.EXTRA_FRAGMENT_ARGUMENTS)
                                ?: intent.extras
                )
                replaceFragment(
                        fragment
                )
            }
        }
    }
}
