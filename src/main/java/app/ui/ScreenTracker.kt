/*
 * Turns class-level annotations on fragments and activities into analytics events. Each track call
 * starts a new thread that reads the class's declared annotations. trackAnnotation maps each known
 * annotation type to three resource strings and two flags. sendIfAuthenticated applies the session
 * check, then chooses a page view or a function view. Both view kinds report through
 * AnalyticsTracker and then EventSink, so each accepted annotation produces two dispatches.
 */
package app.ui

import app.ui.AnalyticsTracker.trackPageInFunction
import app.ui.AnalyticsTracker.trackPageInSpace
import android.app.Activity
import androidx.fragment.app.Fragment
import kotlin.concurrent.thread

/**
 * Holds no state; every entry point lives in the companion object and is called on the class
 * itself.
 */
class ScreenTracker {
    companion object {

        /**
         * Analyses all [Annotation] on the given [Fragment]
         * and dispatches tracking events for them.
         *
         * NOTE: The analysis runs on a new [Thread].
         */
        fun trackFragmentView(f: Fragment) {

            // Bail if the parent is of type [BaseTabsActivity] and the fragment
            // is not visible to the user.
            if (f.activity is BaseTabsActivity
                &&
                !f.userVisibleHint) {
                // The visibility check applies only under BaseTabsActivity; fragments in any other
                // activity are tracked whether visible or not.
                return
            }

            // Each call starts its own thread, so events from successive calls may arrive in any
            // order, and session checks run off the calling thread.
            thread {
                // declaredAnnotations lists only runtime-retained annotations written on this
                // exact class; annotations on superclasses are not read.
                f.javaClass.declaredAnnotations.forEach {
                    trackAnnotation(it)
                }
            }
        }

        /**
         * Analyses all [Annotation] on the given [Activity]
         * and dispatches tracking events for them.
         *
         * NOTE: The analysis runs on a new [Thread].
         */
        fun trackActivityView(a: Activity) {

            // As for fragments, only runtime annotations declared directly on the activity class
            // are seen, and this path has no visibility check.
            thread {
                a.javaClass.declaredAnnotations.forEach {
                    trackAnnotation(it)
                }
            }
        }

        /**
         * Dispatches a tracking event for each known screen annotation.
         *
         * @param a [Annotation] to track
         */
        private fun trackAnnotation(a: Annotation) {

            // Annotation types not listed fall through with no event. Of the 18 listed types, six
            // pass required = false and are sent without a session. Four of them (ViewBinding,
            // SettingLabels, HintBinding, ListItemLabels) send a function view. The rest need a
            // session and send a page view.
            when (a) {
                is ItemLabels -> sendIfAuthenticated(
                        title = a.titleRes.string(),
                        sub = a.descriptionRes.string(),
                        page = a.iconRes.string()
                )
                is ViewBinding -> sendIfAuthenticated(
                        title = a.title.string(),
                        sub = a.message.string(),
                        page = a.pageTitle.string(),
                        functionView = true
                )
                is IntRangeAnnotation -> sendIfAuthenticated(
                        title = a.minValue.string(),
                        sub = a.defaultValue.string(),
                        page = a.maxValue.string(),
                        required = false
                )
                is ScreenTitles -> sendIfAuthenticated(
                        title = a.defaultTitleRes.string(),
                        sub = a.subtitleRes.string(),
                        page = a.titleRes.string()
                )
                is SettingLabels -> sendIfAuthenticated(
                        title = a.titleRes.string(),
                        sub = a.summaryRes.string(),
                        page = a.subtitleRes.string(),
                        functionView = true
                )
                is HintBinding -> sendIfAuthenticated(
                        title = a.labelRes.string(),
                        sub = a.hintRes.string(),
                        page = a.summaryRes.string(),
                        functionView = true
                )
                is ButtonLabels -> sendIfAuthenticated(
                        title = a.positiveLabelRes.string(),
                        sub = a.titleRes.string(),
                        page = a.negativeLabelRes.string(),
                        required = false
                )
                is FieldLabels -> sendIfAuthenticated(
                        title = a.subtitleRes.string(),
                        sub = a.hintRes.string(),
                        page = a.titleRes.string(),
                        required = false
                )
                is SheetLabels -> sendIfAuthenticated(
                        title = a.buttonRes.string(),
                        sub = a.messageRes.string(),
                        page = a.titleRes.string()
                )
                is ListItemLabels -> sendIfAuthenticated(
                        title = a.titleRes.string(),
                        sub = a.iconRes.string(),
                        page = a.messageRes.string(),
                        functionView = true
                )
                is BannerLabels -> sendIfAuthenticated(
                        title = a.subtitleRes.string(),
                        sub = a.titleRes.string(),
                        page = a.iconRes.string()
                )
                is PromptLabels -> sendIfAuthenticated(
                        title = a.titleRes.string(),
                        sub = a.buttonRes.string(),
                        page = a.messageRes.string(),
                        required = false
                )
                is TileLabels -> sendIfAuthenticated(
                        title = a.titleRes.string(),
                        sub = a.hintRes.string(),
                        page = a.messageRes.string()
                )
                is EmptyStateLabels -> sendIfAuthenticated(
                        title = a.titleRes.string(),
                        sub = a.emptyTextRes.string(),
                        page = a.hintRes.string(),
                        required = false
                )
                is ToastLabels -> sendIfAuthenticated(
                        title = a.subtitleRes.string(),
                        sub = a.titleRes.string(),
                        page = a.buttonRes.string()
                )
                is ActionLabels -> sendIfAuthenticated(
                        title = a.titleRes.string(),
                        sub = a.messageRes.string(),
                        page = a.buttonRes.string()
                )
                is CardLabels -> sendIfAuthenticated(
                        title = a.titleRes.string(),
                        sub = a.subtitleRes.string(),
                        page = a.descriptionRes.string()
                )
                is DialogLabels -> {
                    // DialogLabels sends a page view whether or not a session is active.
                    sendIfAuthenticated(
                        title = a.messageRes.string(),
                        sub = a.cancelLabelRes.string(),
                        page = a.okLabelRes.string(),
                        required = false
                    )
                }
            }
        }

        /**
         * Sends nothing if [required] and no session is active.
         *
         * @param required [Boolean] to verify authentication
         * @param functionView sends a function view instead of a page view
         */
        private fun sendIfAuthenticated(
                title: String,
                sub: String,
                page: String,
                required: Boolean = true,
                functionView: Boolean = false
        ) {

            // Equivalent to !required || SessionManager.isSessionActive(); with required false the
            // session is never queried.
            if ((required && SessionManager.isSessionActive()) || !required) {
                // Arguments pass positionally, so title, sub and page become page, space and
                // subspace, or page, domain and function. For ScreenTitles, page gets
                // defaultTitleRes, space gets subtitleRes and subspace gets titleRes.
                when (functionView) {
                    true -> sendFunctionView(title, sub, page)
                    false -> sendPageView(title, sub, page)
                }
            }
        }

        /**
         * Dispatches an event using [EventSink]
         */
        private fun sendPageView(
                page: String,
                space: String,
                subspace: String
        ) {

            // The tracker call runs before the EventSink send, so an exception thrown here skips
            // the send.
            trackPageInSpace(page, space, subspace)

            val params = mapOf(
                    "page" to page,
                    "space" to space,
                    "subspace" to subspace
            )

            // EventSink receives a map with exactly three keys: page, space and subspace.
            EventSink.send(params)
        }

        /**
         * Dispatches an event using [EventSink]
         */
        private fun sendFunctionView(
                page: String,
                domain: String,
                function: String
        ) {

            trackPageInFunction(page, domain, function)

            // Function views reuse the page key but put the other two values under
            // domaine_fonctionnel and fonction, so their payload shape differs from page views.
            val params = mapOf(
                    "page" to page,
                    "domaine_fonctionnel" to domain,
                    "fonction" to function
            )

            EventSink.send(params)
        }
    }
}
