package app.ui

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Implementation of [FragmentContainerActivity] - ease to create an [Activity]
 *
 * It handles a [showDialog] to trigger a dialog box with [finishCallback]. Override the [finishCallback] to chose the callback.
 */
abstract class BaseFragmentActivity(
    fragment: Class<out Fragment>? = null,
    title: ((SingleFragmentActivity5) -> CharSequence?)? = null,
    layout: Int = R.layout.re_activity_layout_single_fragment
) : FragmentContainerActivity(layout, fragment, title) {

    //===============================================================================================
    // Public properties
    //===============================================================================================

    /**
     * Custom title.
     */
    open val customTitle: String? = null

    /**
     * Texts of the dialog shown by [showDialog].
     */
    open fun getState(): ConfirmationTexts? = null


    /**
     * Callback of the dialog; finishes the activity by default.
     */
    open fun getFinishCallback(): ((DialogSpec?) -> Unit)? = {
        finish()
    }

    /**
     * @return a boolean on whether to animate on start.
     */
    protected open fun shouldAnimate(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs after super.onCreate, and only when shouldAnimate returns true.
        if (shouldAnimate()) {
            applyEnterTransition()
        }
    }

    /**
     * Apply enter transition to the Activity.
     */
    protected open fun applyEnterTransition() {
        overridePendingTransition(2130772013, 2130771999)
    }

    /**
     * Shows the dialog when both [state] and [finishCallback] are set; otherwise invokes the callback or finishes.
     */
    open fun showDialog() {
        // Both state and finishCallback must be non-null for the dialog to show. Otherwise the
        // callback is invoked with null. With no callback the activity finishes, and the default
        // callback also finishes.
        safeLet(getState(), getFinishCallback()) { texts, callback ->
            val dialog = DialogFactory.create(texts, callback)
            // The activity's hash code is the fragment tag.
            dialog.show(supportFragmentManager, this.hashCode().toString())
        } ?: getFinishCallback()?.invoke(null) ?: finish()
    }

}
