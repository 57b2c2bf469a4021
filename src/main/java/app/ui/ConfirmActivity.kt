/*
 * Packs the settings of a confirmation screen into intent extras, then reads them back to theme
 * the activity, host a fragment and chain to a follow-up screen. createIntent and createBundle
 * write one shared set of string keys. The lazy properties read those keys from the launching
 * intent. The hosted fragment receives the same extras as its arguments, so it reads title,
 * subtitle, validate text and success from that bundle. The follow-up intent is started in finish,
 * so every path that closes this screen leads on to it.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R
import java.io.Serializable

open class ConfirmActivity : AppCompatActivity() {

    companion object ExtrasBuilder {
        /** Young-contract users get the contrast theme, as the password change screen asks for it. */
        private fun isContrastThemeEnabled(): Boolean = FeatureChecks.isYoungContract()

        /**
         * Targets ConfirmActivity explicitly and forwards every argument to createBundle, so both
         * builders produce the same keys. Only the defaults differ: the title texts here are
         * literals and validateText is resolved through the given context.
         */
        fun createIntent(
            context: Context,
            activityTitle: String = "Info",
            title: String = "Info",
            subtitle: String? = null,
            validateText: String = context.getString(2131887703),
            extras: Bundle? = null,
            success: Boolean = true,
            fragmentClass: Class<out ConfirmationFragment> = ConfirmationFragment::class.java,
            nextIntent: Intent? = null,
            analytics: () -> Unit = @JvmSerializableLambda {},
            contrastTheme: Boolean = isContrastThemeEnabled(),
            disconnect: Boolean = false,
        ): Intent =
            Intent(
                context,
                ConfirmActivity::class.java,
            ).putExtras(
                createBundle(
                    activityTitle = activityTitle,
                    title = title,
                    subtitle = subtitle,
                    validateText = validateText,
                    extras = extras,
                    success = success,
                    fragmentClass = fragmentClass,
                    nextIntent = nextIntent,
                    analytics = analytics,
                    contrastTheme = contrastTheme,
                    disconnect = disconnect,
                ),
            )

        /**
         * The caller's extras are added after the fixed keys through withAll.
         */
        fun createBundle(
            activityTitle: String = getString(2131887733),
            title: String = getString(2131887733),
            subtitle: String? = null,
            validateText: String = getString(2131887636),
            extras: Bundle? = null,
            success: Boolean = true,
            fragmentClass: Class<out ConfirmationFragment> = ConfirmationFragment::class.java,
            nextIntent: Intent? = null,
            analytics: () -> Unit = @JvmSerializableLambda {},
            contrastTheme: Boolean = isContrastThemeEnabled(),
            disconnect: Boolean = false,
        ): Bundle =
            Bundle()
                .withString("EXTRA_ACTIVITY_TITLE", activityTitle)
                .withString("EXTRA_TITLE", title)
                .withString("EXTRA_SUBTITLE", subtitle)
                .withString("EXTRA_VALIDATE_TEXT", validateText)
                .withBoolean("EXTRA_SUCCESS", success)
                .withBoolean("EXTRA_DISCONNECT", disconnect)
                .withParcelable("EXTRA_NEXT_INTENT", nextIntent)
                .withSerializable("EXTRA_FRAGMENT_CLASS", fragmentClass)
                // The analytics callback travels inside the extras, so it is stored as a Serializable
                .withSerializable("EXTRA_ANALYTICS", analytics as Serializable)
                .withBoolean("EXTRA_CONTRAST_THEME", contrastTheme)
                .withAll(extras = extras)
    }

    /**
     * Each lazy property reads the launching intent on first access and caches the value for the
     * activity's lifetime.
     */
    private val activityTitle by lazy {
        intent.getStringExtra("EXTRA_ACTIVITY_TITLE")
    }
    private val nextIntent by lazy {
        intent.getParcelableExtra<Parcelable>("EXTRA_NEXT_INTENT") as? Intent
    }
    private val disconnect by lazy {
        intent.getBooleanExtra("EXTRA_DISCONNECT", false)
    }
    /**
     * A null class means onCreate adds no fragment at all.
     */
    private val fragmentClass: Class<out ConfirmationFragment>? by lazy {
        intent.getSerializableExtra("EXTRA_FRAGMENT_CLASS") as Class<out ConfirmationFragment>?
    }
    /**
     * This casts back the Serializable stored by createBundle. The !! makes an intent that lacks
     * EXTRA_ANALYTICS throw on the first resume.
     */
    private val analytics: () -> Unit by lazy {
        intent.getSerializableExtra("EXTRA_ANALYTICS")!! as () -> Unit
    }
    /**
     * The flag is read as a Serializable and unboxed, so EXTRA_CONTRAST_THEME must be present, as
     * createBundle always writes it.
     */
    private val contrastTheme: Boolean by lazy {
        intent.getSerializableExtra("EXTRA_CONTRAST_THEME")!! as Boolean
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // layout uses it.
        setTheme(if (contrastTheme) 2131952654 else 2131952652)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.re_activity_layout_single_fragment_colored)

        title = activityTitle

        // Only on first creation: after a recreation the fragment manager restores the fragment
        // already in the holder.
        if (savedInstanceState == null) {
            fragmentClass?.let {
                // The whole intent extras become the fragment's arguments, which is how
                // ConfirmationFragment sees EXTRA_TITLE and the other keys.
                wrap(
                    fragment = Fragment.instantiate(this@ConfirmActivity, it.name, intent.extras),
                )
            }
        }
        if (disconnect) applyBackgroundColor()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the callback fires again each time the user returns to
        // this screen.
        analytics.invoke()
        restoreUniLink()
    }

    /** A screen that disconnects the user is shown on the brand colour. */
    private fun applyBackgroundColor() =
        findViewById<android.view.View>(android.R.id.content).setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.re_primaryColor))

    /** Keeps the link of the screen to open next on this screen's intent, so a return keeps it. */
    private fun restoreUniLink() {
        nextIntent?.data?.let { intent.data = it }
    }

    /** Shows [fragment] in the activity's fragment holder. */
    private fun wrap(fragment: Fragment) {
        // Replace leaves exactly one fragment in the holder.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_holder, fragment).commit()
    }

    override fun finish() {
        // The next screen is started before this one closes, including when the fragment's close
        // triggers a back press.
        nextIntent?.let { startActivity(it) }
        super.finish()
    }
}
