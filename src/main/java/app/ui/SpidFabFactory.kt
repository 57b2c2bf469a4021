/*
 * Wires the SPID component through one AccountRepository.configure block: analytics listeners,
 * activity routing and start-up work, bottom sheets and FAB menu views, recycler layout, link
 * handling, tab rules, menu visibility and web-view download interception. An instance of the
 * class keeps one title, link and expanded flag and passes them to EventDispatcher2 with each
 * LottieComposition it receives. The companion holds the static entry points. The hooks exist only
 * after registerSpidHandlers has run, createFabItem turns a SpidAction into a FabItem for sheets
 * and menus, and getSharedCache builds one SharedCache on first use and keeps it in a companion
 * field.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieComposition
import com.cic_prod.epasal.R
import java.io.Serializable

/**
 * Binds one title, link and expanded flag and forwards each SPID event to the dispatcher with
 * them. Only the four-argument constructor sets callbacks, title and link; calling onResult on
 * an instance made with the no-argument constructor throws UninitializedPropertyAccessException.
 */
class SpidFabFactory() : EventDispatcher2.Callback {

    /**
     * These lateinit fields are set only by the secondary constructor, and onResult reads all
     * three.
     */
    private lateinit var callbacks: EventDispatcher2
    private lateinit var title: String
    private lateinit var link: String

    /**
     * Delegating to this() runs the class-body initializers first, including expanded = false, and
     * then this body assigns all four values.
     */
    constructor(callbacks: EventDispatcher2, title: String, link: String, expanded: Boolean) : this() {
        this.callbacks = callbacks
        this.title = title
        this.link = link
        this.expanded = expanded
    }

    /**
     * The dispatcher gets the stored title, link and flag together with the composition; expanded
     * stays false unless the four-argument constructor set it.
     */
    override fun onResult(session: LottieComposition) {
        callbacks.dispatchEvent(title, link, expanded, session)
    }

    /**
     * Its initializer runs inside this(), before the secondary constructor body, so the value that
     * body assigns is kept.
     */
    private var expanded: Boolean = false

    companion object {
        /**
         * Stays null until the first getSharedCache call and is reused after that.
         */
        private var sharedCache: SharedCache? = null

        /**
         * Public wrapper around buildFabItem, used by the sheet and menu callbacks below.
         */
        @JvmStatic fun createFabItem(description: SpidAction, context: Context): FabItem {
            return buildFabItem(description, context)
        }

        /**
         * Returns a new IconLoader on each call; nothing is cached.
         */
        @JvmStatic fun newSpidBuilder(): IconLoader {
            return IconLoader()
        }

        /**
         * All SPID hooks are assigned in a single configure call, and each nested configure step
         * receives a holder whose properties are set here.
         */
        @JvmStatic fun registerSpidHandlers() {
            // The list callback tracks every event in the list and then passes on the parameters
            // of the item that CollectionUtils.first returns, or null if that call returns null.
            AccountRepository.configure { dsl: ComponentDsl ->
                dsl.configureActionListeners { listeners: ActionListeners ->
                    listeners.listCallback = { list: ArrayList<AnalyticItem> ->
                        AnalyticsTracker.trackEvents(list)
                        val firstItem = CollectionUtils.first(list)
                        EventSink.setParameters(firstItem?.parameters)
                    }
                    // A function reference, so string events go straight to trackEvent.
                    listeners.stringsCallback = (AnalyticsTracker::trackEvent)
                    // The three ints are forwarded unchanged to page tracking.
                    listeners.intCallback = { a: Int, b: Int, c: Int ->
                        AnalyticsTracker.trackPageBySpaceRes(a, b, c)
                    }
                    // Reads the applicationCode configuration of the current content item; a
                    // missing item or configuration gives null, which never equals "SOSD".
                    listeners.activityCallback = { activity: BaseActivity ->
                        val contentItem = activity.getContentItem()
                        val s = contentItem?.configurations?.get("applicationCode")

                        // The SOSD application keeps the session alive while in background
                        if (s == "SOSD") {
                            val intent = activity.intent
                            // Sets the extra on the running activity's own intent, so later reads
                            // of that intent see true.
                            intent.putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true)
                            val currentItem = activity.getContentItem()

                            if (currentItem?.navigationId == "EmbeddedPkcForm") {
                                // These fixed ids go through the holder's own intCallback, so they
                                // reach whatever lambda is assigned there at call time.
                                val num = 2131887059; val num2 = 2131887194; val num3 = 2131887151
                                listeners.intCallback?.invoke(num, num2, num3)
                            }
                        }
                    }
                }
                // Each login request builds a fresh intent with 0.0f as the second argument.
                dsl.configureIntentProvider { provider: IntentProvider ->
                    provider.intentFactory = { context: Context -> LoginActivity.Companion.buildIntent(context, 0.0f) }
                }
                dsl.configurePanel { router: ActivityRouter ->
                    router.spidActivityFactory = (fun(result: FormResult, map: HashMap<String, Serializable>): Class<BaseActivity> {
                        val view = result.view
                        val allSpidItems = view?.allSpidItems

                        // A single confirmation item is shown on the colored layout
                        if (allSpidItems == null || allSpidItems.size != 1 || !allSpidItems.any { it.isLayoutEqualsToResource(R.layout.spid_item_detail_confirmation) }) {
                            map.putAll(BaseActivity.companion.buildExtras(R.layout.bad_spid_activity_layout_single_fragment))
                            return BaseActivity::class.java
                        } else {
                            map.putAll(BaseActivity.companion.buildExtras(R.layout.bad_spid_activity_layout_single_fragment_colored))
                            return BaseActivity::class.java
                        }
                    })
                    // The index selects the activity class from
                    // TabLoadingActivity.activityClasses, and the map gets the same plain layout
                    // extras.
                    router.itemActivityFactory = { i: Int, map: HashMap<String, Serializable> ->
                        map.putAll(BaseActivity.companion.buildExtras(R.layout.bad_spid_activity_layout_single_fragment))
                        TabLoadingActivity.activityClasses[i]
                    }
                    // This always returns BrowserIntents with the plain layout extras.
                    router.fragmentFactory = { map: HashMap<String, Serializable> ->
                        map.putAll(BaseActivity.companion.buildExtras(R.layout.bad_spid_activity_layout_single_fragment))
                        BrowserIntents::class.java
                    }
                    // Runs three independent checks, and each one reads getContentItem again, so a
                    // null item turns every check false.
                    router.activityInitializer = { activity: BaseActivity ->
                        val contentItem = activity.getContentItem()
                        val refreshPrc = contentItem?.hasBooleanConfiguration("REFRESH_PRC") == true

                        val currentItem = activity.getContentItem()

                        if (refreshPrc || "Page_DetailsVirementOK" == currentItem?.navigationId) {
                            // Triggered by the REFRESH_PRC flag or by the Page_DetailsVirementOK
                            // page, with either one enough on its own.
                            FeedNavigation().processFeature(FeatureAction.ACCOUNT_REFRESH_PRC)
                        }

                        val displayDisconnect = activity.getContentItem()?.hasBooleanConfiguration("DISPLAY_DISCONNECT_BUTTON") == true

                        if (displayDisconnect) {
                            val elementDisconnectButton = R.layout.spid_element_disconnect_button

                            // Inflated when DISPLAY_DISCONNECT_BUTTON is set. Because the branches
                            // exclude each other, the button is inflated at most once per call
                            // even on Page_DetailsVirementOK.
                            AccountRepository.inflateInto(activity, elementDisconnectButton)
                        } else {
                            if ("Page_DetailsVirementOK" == activity.getContentItem()?.navigationId) {
                                val elementDisconnectButton = R.layout.spid_element_disconnect_button

                                AccountRepository.inflateInto(activity, elementDisconnectButton)
                            }
                        }

                        val refreshActivity = activity.getContentItem()?.hasBooleanConfiguration("refreshActivity") == true

                        val refreshDemand = activity.getContentItem()?.hasBooleanConfiguration("REFRESH_DEMAND_TRACKING") == true

                        if (refreshActivity || refreshDemand) {
                            // Runs once when either refreshActivity or REFRESH_DEMAND_TRACKING is
                            // set.
                            NotificationStreams().resetAndRefresh()
                        }
                    }
                    router.resultCodeMapper = { activity: Activity, attribute: Int ->
                        // The theme's resource id for the attribute, defaulting to 0 when the
                        // attribute is unresolved.
                        ThemeAttributeReader(activity).getResourceId(attribute, 0)
                    }
                }
                // Does nothing unless the fragment's context is a FragmentActivity.
                dsl.configureDataCallbacks { dataCallbacks: DataCallbacks ->
                    dataCallbacks.dataCallback = { fragment: SpidFragment, list: ArrayList<SpidAction> ->
                        val context = fragment.getContext()
                        val activity = context as? FragmentActivity

                        if (activity != null) {
                            val collection = ArrayList<FabItem>()

                            // FabItems are built in list order, so position n in the sheet matches
                            // position n of the list that FragmentItemBinder receives.
                            for (action in list) {
                                collection.add(createFabItem(action, activity))
                            }

                            val sheet = SelectionSheet.createSheet(collection)
                            val binder = FragmentItemBinder(list, fragment)

                            AccountRepository.showSheet(activity, sheet, binder)
                        }
                    }
                    // The boolean is ignored. The link travels in a bundle under SPID_LINK_EXTRA,
                    // and the bundle that putSerializable returns is the one that gets launched.
                    dataCallbacks.statusCallback = { link: SpidLink, _: Boolean ->
                        val navigator = OAuthLauncher()
                        var bundle = Bundle()
                        bundle = AccountRepository.putSerializable(bundle, "SPID_LINK_EXTRA", link)

                        navigator.launch(FeatureAction.LYFPAY_INTERCEPT_REDIRECTION_LINK, bundle)
                    }
                }
                // Each request gets a new SpidDialog.
                dsl.configureViewFactories { launcher: DialogLauncher ->
                    launcher.provider = { SpidDialog() }
                }
                dsl.configureViewBuilders { builders: ViewBuilders ->
                    builders.primaryFactory = SpidServiceFactory { createEmptyView(it) }
                    builders.secondaryFactory = SpidServiceFactory { createContentView(it) }
                    builders.layoutId = (2131099675)
                    // Shows a single action in the main_link FabMenuView; if the view has no such
                    // child, nothing changes.
                    builders.viewUpdater = { fragment: SectionListFragment, action: SpidAction, view: View ->
                        val itemView = view.findViewById<FabMenuView>(R.id.main_link)

                        if (itemView != null) {
                            ViewUtils.setVisible(itemView, true)

                            val context = itemView.getContext()
                            itemView.setFabItem(createFabItem(action, context))

                            val contract = object : ItemSelectionContract {
                                // The click index is ignored, and the link opens only when the
                                // action has one.
                                override fun onItemClick(view: View, index: Int) {
                                    val link = action.link

                                    if (link != null) {
                                        LinkNavigator.openLink(link, fragment)
                                    }
                                }
                            }

                            itemView.setListener(contract)
                            fragment.onContentViewChanged(itemView)
                        }
                    }
                    builders.itemsUpdater = { fragment: SectionListFragment, action: SpidAction, list: ArrayList<SpidAction>, view: View ->
                        val itemView = view.findViewById<FabMenuView>(R.id.main_link)

                        if (itemView != null) {
                            ViewUtils.setVisible(itemView, true)
                            itemView.setMoreActionText(action.title)

                            var showActions: Int
                            // More than two actions gives 1 and up to two gives 3. For example,
                            // three actions pass 1 and two actions pass 3.
                            if (list.size > 2) {
                                showActions = 1
                            } else {
                                showActions = 3
                            }

                            itemView.setShowActions(showActions)

                            val collection = ArrayList<FabItem>()

                            // Items keep list order so that indices match the list that
                            // FragmentItemBinder gets.
                            for (listAction in list) {
                                val context = itemView.getContext()

                                collection.add(createFabItem(listAction, context))
                            }

                            itemView.setFabItems(collection)

                            val contract = FragmentItemBinder(list, fragment)

                            itemView.setListener(contract)

                            // The fragment is notified only after the items and listener are set.
                            fragment.onContentViewChanged(itemView)
                        }

                    }
                    // Attaches only when the fragment has a recycler and the view is a
                    // FabMenuView; otherwise it does nothing.
                    builders.viewCallback = { fragment: SectionListFragment, view: View ->
                        val recyclerView = fragment.recyclerView
                        if (recyclerView != null) {
                            val fabView = view as? FabMenuView
                            fabView?.attachTo(recyclerView)
                        }
                    }
                }
                dsl.configureRecycler { config: RecyclerConfig ->
                    config.layoutManagerProvider = { adapter: SpidListAdapter ->
                        StaggeredGridLayoutManager(3, 1)
                    }
                    config.itemTransformer = { adapter: SpidListAdapter, i: Int, itemView: BindableItemView ->
                        if (adapter.isFullSpan(i)) {
                            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. Full-span
                            // rows stretch across all three columns, and other rows keep their
                            // existing params.
                            val params = StaggeredGridLayoutManager.LayoutParams(-1, -2)
                            params.isFullSpan = true
                            itemView.layoutParams = params
                        }

                        itemView
                    }
                }
                dsl.configureSpidLinkHandler { handler: SpidLinkHandler ->
                    handler.urlPredicate = { url: String? ->
                        LinkType.isNativeUrl(url) || LinkScheme.matchesAnyScheme(url)
                    }
                    // Starts the web activity only when both the link and the fragment are
                    // present.
                    handler.actionHandler = { link: SpidLink?, fragment: Fragment? ->
                        if (fragment != null && link != null) {
                            LinkScheme.startWebActivity(link, fragment)
                        }
                    }
                    // A URL that passes the predicate becomes a NATIVE link as given; any other
                    // URL gets the BROWSER_IN_APP scheme prefixed and becomes ABSOLUTE.
                    handler.linkFactory = { url: String ->
                        // Non-native URLs are opened in the in-app browser
                        val link = if (handler.urlPredicate(url)) {
                            SpidLink(url, LinkKind.NATIVE)
                        } else {
                            SpidLink(LinkScheme.BROWSER_IN_APP.scheme + url, LinkKind.ABSOLUTE)
                        }

                        link.method = WebServiceRequest.HttpMethod.GET

                        link
                    }
                    // Both checks read the CDN_URL entry; the default link is null when no menu
                    // item is found or it has no link.
                    handler.enabledCheck = {
                        BottomNavigation.helper.getBooleanFlag("CDN_URL")
                    }
                    handler.defaultLinkProvider = {
                        val flag = BottomNavigation.helper.findMenuItem("CDN_URL")
                        flag?.link
                    }
                    // The flag goes to SessionManager unchanged.
                    handler.booleanHandler = { value: Boolean ->
                        SessionManager.companion.update(value)
                    }
                }
                // Push enrolment intents are built from the context and information supplied by
                // the caller.
                dsl.configureIntentFactoryHolder { holder: IntentFactoryHolder ->
                    holder.intentFactory = { context, information -> PushEnrolmentActivity.createIntent(context, information) }
                }
                dsl.configureTabSettings { tabs: TabSettings ->
                    tabs.enabled = (FeatureChecks.isTabsEnabled())
                    // Always returns 3.
                    tabs.tabCountProvider = { context: Context ->
                        context.getResources()
                        3
                    }
                    // Returns 0 when there are more tab views than the provider's count or a login
                    // process is active, otherwise 1. For example, four tabs against 3 give 0,
                    // three tabs with no login give 1, and null tab data counts as zero tabs.
                    tabs.tabCountRule = { context: Context, tabsData: SpidTabs? ->
                        val i = tabs.tabCountProvider(context)
                        val size = tabsData?.tabViews?.size ?: 0

                        if (size > i || FeatureChecks.isLoginProcessActive()) {
                            0
                        } else {
                            1
                        }
                    }
                }
                // Only the visibility of a non-null item changes, and only to hidden; items are
                // never made visible again here.
                dsl.configureMenuActions { menuConfig: MenuActionConfig ->
                    menuConfig.menuItemAction = { item: MenuItem?, action: SpidAction ->
                        val link = action.link
                        val url = link?.url

                        // Contact links are hidden from the menu when the feature flag is set
                        val equals = url != null && StringUtils.startsWith(url, LinkScheme.CONTACT.scheme, true)

                        if (equals && FeatureChecks.isPostboxEnabled(true) && item != null) {
                            item.isVisible = false
                        }
                    }
                }
                dsl.configureSpid { config: SpidConfig ->
                    config.loggingEnabled = (FeatureChecks.isLoggingEnabled())
                    config.shouldOverrideUrl = (UrlRouter::handleUrl)
                    // Each fragment gets its own listener, which keeps that fragment for the
                    // download handler.
                    config.fragmentAuthFactory = { fragment: Fragment ->
                        object: BrowserView.BrowserListener {

                            override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
                                val downloadEnabled = FeatureChecks.isDownloadEnabled()

                                // Download links are handled outside the web view
                                if (downloadEnabled && StringUtils.contains(url, "GoTelechargement", false)) {
                                    DownloadHandler.handler.startDownload(fragment, url)
                                    return true
                                }

                                // All other URLs keep the default listener behaviour.
                                return super.shouldOverrideUrlLoading2(view, url)
                            }
                        }
                    }

                    // The lambda reads rootUrl on each call, so it follows changes to AppSession.
                    config.titleProvider = { AppSession.rootUrl }
                    config.subtitleProvider = { ResourceStrings.getString2(2131889302) }
                    // Each link gets a new SpidSession.
                    config.sessionFactory = { link: SpidLink ->
                        SpidSession(link)
                    }
                }
            }
        }

        /**
         * Each call creates a new view, with no reuse between calls.
         */
        @JvmStatic private fun createEmptyView(context: Context): BindableItemView {
            return EmptyView(context)
        }

        @JvmStatic private fun createContentView(context: Context): BindableItemView {
            return ContentView(context)
        }

        /**
         * The item id is the action's hashCode, so actions with equal hash codes produce the same
         * id. The drawable stays null when the action has no localIcon.
         */
        @JvmStatic private fun buildFabItem(description: SpidAction, context: Context): FabItem {
            val hashCode = description.hashCode()
            val title = description.title

            var drawable: Drawable? = null
            val localIcon = description.localIcon

            if (localIcon != null) {
                drawable = ResourceUtils.getDrawable(context, localIcon)
            }

            return FabItem(hashCode, title, drawable)
        }

        /**
         * The first call creates SharedCache(1, -1) and later calls return that same object; the
         * non-null assertion holds because the field was set just above.
         */
        @JvmStatic fun getSharedCache(): SharedCache {
            if (sharedCache == null) {
                sharedCache = SharedCache(1, -1)
            }

            return sharedCache!!
        }
    }
}
