package app.ui

import java.io.Serializable

/**
 * A server-driven screen's content description: title, layout name, subtitle, tag (its
 * navigation id), configuration properties and how it enters the navigation stack. The flow id
 * and boolean switches are read from the properties.
 */
open class ContentItem(
    val title: String? = null,
    val layout: String? = null,
    val subtitle: String? = null,
    val tag: String? = null,
    @get:JvmName("getItemProperties") val properties: HashMap<String, String>? = null,
    var navigationType: NavigationMode? = null,
) : Serializable {

    var navigationTransitionIn: NavigationTransition? = null
    var navigationTransitionOut: NavigationTransition? = null

    /** How the link that loaded this screen streams it (tab, paging, refresh). */
    var streamType: StreamType? = null

    val navigationId: String
        get() = tag ?: ""

    val configurations: HashMap<String, String>?
        get() = properties

    /** The modal flow this screen belongs to, if any. */
    val flowId: String?
        get() = properties?.get("flowId")

    /** True when the configuration sets [key] to "true". */
    fun hasBooleanConfiguration(key: String): Boolean = properties?.get(key)?.toBoolean() == true

    /** True when the screen is to be reloaded each time it is shown again. */
    fun hasRefreshOnDisplay(): Boolean = hasBooleanConfiguration("refreshOnDisplay")

    /** True when the screen's dynamic content is to be reloaded each time it is shown again. */
    fun hasDynamicLoadingOnDisplay(): Boolean = hasBooleanConfiguration("dynamicLoadingOnDisplay")

    /** Whether the user may go back from this screen; allowed unless configured otherwise. */
    fun hasCanGoBackConfiguration(): Boolean = properties?.get("canGoBack")?.toBoolean() ?: true
}
