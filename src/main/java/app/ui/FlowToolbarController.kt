/*
 * Replaces the toolbar's navigation button with a tinted close icon when a BaseActivity belongs to
 * a flow and allows going back. Tapping the icon ends the flow, first asking for confirmation when
 * the content item's configurations carry both a non-blank flowExitConfirmTitle and
 * flowExitConfirmText. Ending a flow clears the current NavigationStack stack and then finishes
 * the activity. Other activities get the inherited toolbar setup, and the up arrow is hidden
 * whenever back navigation is not allowed.
 */
package app.ui

import android.app.Activity
import android.graphics.PorterDuff
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.cic_prod.epasal.R

open class FlowToolbarController : ToolbarSetup() {
    companion object {
        /**
         * When the confirmation dialog is shown, the early return leaves finishing to the dialog
         * callback, which ends the flow only if the user confirms; every other path ends the flow
         * immediately.
         */
        private fun onToolbarNavigationClick(activity: Activity, controller: FlowToolbarController, view: View) {
            (activity as BaseActivity).let {
                val configurations = it.contentItem?.configurations
                if (configurations != null) {
                    val title = configurations["flowExitConfirmTitle"]
                    val message = configurations["flowExitConfirmText"]
                    if (title != null && !StringUtils.isBlank(title) &&
                        message != null && !StringUtils.isBlank(message)) {
                        val supportFragmentManager = it.supportFragmentManager
                        DialogHelper2.showConfirmation(
                            supportFragmentManager,
                            ExitConfirmation(title, message),
                            null
                        ) { confirmed ->
                            if (confirmed) {
                                controller.finishFlow(activity)
                            }
                        }
                        return
                    }
                }
            }
            controller.finishFlow(activity)
        }
    }

    open fun hasFlowId(activity: Activity): Boolean {
        return (activity as? BaseActivity)?.contentItem?.flowId != null
    }

    open fun allowsBack(activity: Activity): Boolean {
        // Activities that are not BaseActivity, or have no content item, count as allowing back.
        return (activity as? BaseActivity)?.contentItem?.hasCanGoBackConfiguration() ?: true
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is BaseActivity && hasFlowId(activity) && allowsBack(activity)) {
            val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
            if (toolbar != null) {
                AccessibilityUtils.setNavigationDescription(toolbar, Res.getString2(2131887607))
                val activity2 = activity
                // The toolbar becomes the support action bar only when none is set, so an existing
                // action bar is kept.
                if (activity2.getSupportActionBar() == null) {
                    activity2.setSupportActionBar(toolbar)
                }
                val drawable = ContextCompat.getDrawable(activity, R.drawable.spidengine_ic_close)
                // Mutating gives this toolbar its own drawable state, so the color filter does not
                // tint other users of the same icon resource.
                val mutate = drawable?.mutate()
                mutate?.setColorFilter(ViewUtils.getTintColor(toolbar), PorterDuff.Mode.SRC_ATOP)
                toolbar.navigationIcon = mutate
                toolbar.setNavigationContentDescription(2131887624)
                toolbar.setNavigationOnClickListener { view ->
                    onToolbarNavigationClick(activity, this, view)
                }
            }
        } else {
            super.onActivityResumed(activity)
        }
        // This check runs after either branch, so the up arrow is hidden even when the inherited
        // setup handled the toolbar.
        if (!allowsBack(activity)) {
            val baseActivity = if (activity is BaseActivity) activity else null
            baseActivity?.getSupportActionBar()?.setDisplayHomeAsUpEnabled(false)
        }

    }

    /**
     * The stack is cleared before the activity finishes, so the flow's history does not remain on
     * the current stack.
     */
    private fun finishFlow(activity: Activity) {
        NavigationStack.clearCurrentStack()
        activity.finish()
    }
}
