/*
 * Builds dialog and error handlers from a nullable Fragment and an optional ThemeId through
 * replaceable function properties. Each create method only calls its matching property, so
 * assigning a new lambda changes what that method returns. With a null fragment most default
 * factories return null.
 */
package app.ui

import android.view.View
import androidx.fragment.app.Fragment

class DialogFactory2 {

    var simpleFactory: (Fragment?, ThemeId?) -> ActionHandler?
            = { h, t -> h?.run{ SimpleActionHandler(this, themeId = t) } }

    var coreFactory: (Fragment?, () -> Unit, ThemeId?) -> ErrorHandler2?
            = { h, r, t -> h?.run{ CoreErrorHandler(this, t) } }

    var infoFactory: (Fragment?, ThemeId?) -> ActionHandler?
            = { h, t -> h?.run{ InfoActionHandler(this, t) } }

    /**
     * Wraps the no-argument retry callback in a one-argument lambda that discards its argument.
     */
    var retryFactory: (Fragment?, () -> Unit, ThemeId?) -> ErrorHandler2?
            = { h, r, t -> h?.run{ RetryErrorHandler(this, t, {_ -> r()}) } }

    /**
     * Unlike the other defaults, this one builds a handler even for a null fragment. The view is
     * looked up each time the lambda runs and is null in that case.
     */
    var waitFactory: (Fragment?, () -> Unit, ThemeId?) -> ErrorHandler2?
            = { h, r, t -> ViewErrorHandler({ h?.run { view } }, r, themeId = t) }

    /**
     * Goes through createInfoSheet, so replacing infoFactory also changes this default.
     */
    var defaultFactory: (Fragment?, ThemeId?) -> ActionHandler?
            = { h, t -> createInfoSheet(h, t) }

    /**
     * Goes through createRetryDialog, so replacing retryFactory also changes this default.
     */
    var progressFactory: (Fragment?, () -> Unit, ThemeId?) -> ErrorHandler2?
            = { h, r, t -> createRetryDialog(h, r, t) }

    fun createSimpleDialog(
            h: Fragment?,
            t: ThemeId?)
            : ActionHandler?
            = simpleFactory(h, t)

    fun createCoreDialog(
            h: Fragment?,
            r: () -> Unit,
            t: ThemeId?)
            : ErrorHandler2?
            = coreFactory(h, r, t)

    fun createWaitDialog(
            h: Fragment?,
            r: () -> Unit,
            t: ThemeId?)
            : ErrorHandler2?
            = waitFactory(h, r, t)

    fun createInfoSheet(
            h: Fragment?,
            t: ThemeId? = null)
            : ActionHandler?
            = infoFactory(h, t)

    fun createRetryDialog(
            h: Fragment?,
            r: () -> Unit,
            t: ThemeId? = null)
            : ErrorHandler2?
            = retryFactory(h, r, t)

    fun createDefaultSheet(
            h: Fragment?,
            t: ThemeId? = null)
            : ActionHandler?
            = defaultFactory(h, t)

    fun createProgressDialog(
            h: Fragment?,
            r: () -> Unit,
            t: ThemeId? = null)
            : ErrorHandler2?
            = progressFactory(h, r, t)

    /**
     * Starts as null and can be assigned only from inside this class.
     */
    var hostProvider: ((Fragment?) -> FilterHolder)? = null
        private set
}
