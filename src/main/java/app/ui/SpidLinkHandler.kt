/*
 * Holds replaceable hooks for building and routing links: linkFactory marks a URL NATIVE or
 * ABSOLUTE through urlPredicate and wraps it in a GET SpidLink, while dispatcher performs the side
 * effect chosen by a LinkType. The dispatcher reads booleanHandler at call time, so reassigning it
 * changes what logout and disconnect do.
 */
package app.ui

import android.app.Activity
import android.content.Context
import app.ui.WebServiceRequest.HttpMethod
import androidx.fragment.app.Fragment

class SpidLinkHandler {
    /**
     * Reads urlPredicate each time it runs, so replacing the predicate later also changes the kind
     * given to new links.
     */
    var linkFactory: (String) -> SpidLink = { url ->
        val linkType = if (urlPredicate(url)) LinkKind.NATIVE else LinkKind.ABSOLUTE
        SpidLink(url, linkType, HttpMethod.GET)
    }

    var urlPredicate: (String?) -> Boolean = { url -> LinkType.isNativeUrl(url) }

    var defaultLinkProvider: () -> SpidLink? = { null }

    var actionHandler: ((SpidLink?, Fragment?) -> Unit)? = null

    var enabledCheck: () -> Boolean = { false }

    var booleanHandler: (Boolean) -> Unit = {}

    /**
     * Drops as many leading characters as the type's scheme has, assuming the URL starts with it,
     * and uses an empty string for a null URL; the context falls back to ResourceStrings when the
     * owner is null or has no context.
     */
    val dispatcher: (SpidLink, Fragment?, LinkType) -> Unit = { link, owner, linkType ->
        val url = link.url
        val strippedUrl = url?.substring(linkType.scheme.length) ?: ""
        val context = owner?.context ?: ResourceStrings.getPrimaryResources()

        when (linkType) {
            LinkType.DIAL_PHONE -> AccountRepository.dialPhone(context, strippedUrl)
            LinkType.BROWSER -> AccountRepository.openBrowser(
                context,
                link.asBrowserUrl(LinkType.BROWSER.scheme)
            )
            LinkType.MAIL_TO -> AccountRepository.sendMail(context, strippedUrl, null, null)
            LinkType.LOGOUT -> booleanHandler(true)
            LinkType.DISCONNECT -> booleanHandler(true)
            LinkType.SELECT -> {
                if (owner is SectionListFragment) {
                    owner.toggleSelectionMode()
                }
            }
            LinkType.CALENDAR -> SpidCalendar.addEvent(context, link)
            LinkType.VIEW_CALENDAR -> AccountRepository.openCalendar(context)
            LinkType.COPY -> {
                BackgroundRunner.run { SpidCalendar.copyToClipboard(context, link) }
            }
            LinkType.REDIRECT_TO_ID -> {
                val activity: Activity? = owner?.activity
                NavigationStack.popNavigation(activity, strippedUrl)
            }
            else -> {}
        }
    }
}
