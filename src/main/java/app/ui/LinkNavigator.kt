/*
 * Turns a list item or link parameters into a screen change. openContent hands already loaded
 * content straight to BaseActivity; otherwise it falls through to openLink. openLink builds a
 * ReactiveRequest with LinkResolver and subscribes to it through StreamCache. The ResponseHandler
 * created for each subscription receives the AuthSuccess event. A SimpleResponse is stored as a
 * key and value, and any other response goes to BaseActivity.handleResponse with the caller's
 * refresh flag.
 */
package app.ui

import androidx.fragment.app.Fragment

object LinkNavigator {

    @JvmStatic
    fun openContent(link: ListItem3, fragment: Fragment?, refreshInActivity: Boolean = false) {
        // Content already loaded: hand it straight to the activity instead of resolving the link
        link.nextContent?.let { cn ->
            Bundles.withFragment(
                cn, fragment,
            ) { cn, f ->
                BaseActivity.instance.handleResponse(cn, f, refreshFragmentInActivity = refreshInActivity)
            }
            return
        }
        openLink(link.link, fragment, refreshInActivity)
    }

    @JvmStatic
    fun openLink(link: LinkParams?, fragment: Fragment?, refreshInActivity: Boolean = false) {
        // A null link opens nothing and shows no dialog.
        if (link == null) return
        val rr = LinkResolver().buildRequest(link, fragment)
        // With no fragment the theme stays null, and both dialogs are created with a null theme.
        val theme = fragment?.let { ColorResolver.resolve(it) }
        StreamCache.subscribe(rr, createResponseHandler(link, fragment, theme, refreshInActivity))
    }

    private fun createResponseHandler(
        link: LinkParams,
        fragment: Fragment?,
        theme: ThemeId?,
        refreshInActivity: Boolean,
    ): ResponseHandler {
        // The error handler retries by opening the same link again
        val code = Bundles.handlers().createRetryDialog(fragment, { openLink(link, fragment, refreshInActivity) }, theme)
        // Errors go to the retry dialog and actions to a simple dialog. The filter comes from the
        // optional host provider and is null when no provider is set.
        return ResponseHandler(
            fragment, refreshInActivity, code,
            Bundles.handlers().createSimpleDialog(fragment, theme),
            Bundles.handlers().hostProvider?.invoke(fragment)
        )
    }

    class ResponseHandler(
        private val fragment: Fragment?,
        private val refreshInActivity: Boolean,
        errorHandlerFactory: ErrorHandler2?,
        actionHandlerFactory: ActionHandler?,
        filter: FilterHolder?,
    ) : EventDispatcher3(errorHandlerFactory, actionHandlerFactory, filter) {

        override fun onSpecialEvent(requestId: RequestId, event: AuthSuccess) {
            when (val cn = event.response) {
                is SimpleResponse -> {
                    Bundles.withFragment(fragment, cn) { f, ez ->
                        if (f.isAdded) {
                            f.activity?.intent?.putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true)
                            FileStorage.store(ez.requestKey, ez.requestValue)
                        }
                    }
                }

                else -> {
                    Bundles.withFragment(fragment, cn as? SpidResponse) { f, cn ->
                        BaseActivity.instance.handleResponse(cn, f, refreshFragmentInActivity = refreshInActivity)
                    }
                }
            }
        }
    }
}
