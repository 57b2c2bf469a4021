/*
 * A list screen whose sections, layouts and actions come from `spidView`. `createView` flattens
 * each section into adapter rows, and each distinct item shape gets its own positive view-type
 * code; `newViewHolder` later turns that code back into a layout and a holder class. Further pages
 * are appended through `pagingHandler`, and a pull-to-refresh replaces every row through
 * `dataController`. A selection mode, switched with `toggleSelectionMode` or turned on at start by
 * configuration, shows a submit button and a close menu item. Submit sends the names of the
 * selected items as request parameters.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Checkable

import androidx.core.view.forEach
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cic_prod.epasal.R
import app.ui.FragmentUtils.Companion.addBackPressInterceptor
import app.ui.FragmentUtils.Companion.runOnMain
import app.ui.LinkNavigator.openContent
import app.ui.LinkNavigator.openLink

open class SectionListFragment : RecyclerListFragment(), SpidActionHost, SpidResponseHolder,
    SpidThemeHolder {

    /**
     * The "minimumElements" setting, defaulting to 0: the fewest selected items for which the
     * submit button is enabled. It is lazy, so it is read from `spidView` once on first use and
     * later changes to the configuration are not seen.
     */
    val updateEmptyState: Int by lazy {
        val currentView = spidView
        val configurations = currentView?.configurations
        val value = configurations?.get("minimumElements")
        if (currentView == null || configurations == null || value == null) {
            0
        } else {
            value.toInt()
        }
    }

    /**
     * The "maximumElements" setting. It defaults to `Int.MAX_VALUE`, so without the setting the
     * selection count never reaches the limit checked in `handleItemSelection`.
     */
    val maximumElements: Int by lazy {
        val currentView = spidView
        val configurations = currentView?.configurations
        val value = configurations?.get("maximumElements")
        if (currentView == null || configurations == null || value == null) {
            Int.MAX_VALUE
        } else {
            value.toInt()
        }
    }

    val startInSelectableState: Boolean by lazy {
        spidView?.hasBooleanConfiguration("startInSelectableState") == true
    }

    /**
     * Resolves the layout name given by `spidView` to a resource id, falling back to the
     * superclass layout when there is no view or no layout name.
     */
    private val layoutRes2: Int by lazy {
        val currentView = spidView
        val layout = currentView?.layout
        if (currentView == null || layout == null) {
            super.layoutRes
        } else {
            ResourceStrings2.layoutIdOf(layout)
        }
    }

    private var contentView: View? = null
    /**
     * A two-way registry filled by `registerLayout`. `idsByLayout` is keyed by the full
     * `layoutKey`, but `layoutsById` stores only the item's plain layout name, so several codes
     * can point to the same layout.
     */
    private val layoutsById: HashMap<Int, String?> = hashMapOf()
    private val idsByLayout: HashMap<String, Int> = hashMapOf()
    /**
     * Each set marks view-type codes; `newViewHolder` combines them to pick a holder class. Codes
     * are only ever added here, never removed.
     */
    private val visibilityAwareTypes: HashSet<Int> = hashSetOf()
    private val selectableTypes: HashSet<Int> = hashSetOf()
    private val sectionHeaderTypes: HashSet<Int> = hashSetOf()
    /**
     * Stable ids follow the fragment's `hasStableIds()`.
     */
    open val adapter2: SectionAdapter by lazy {
        SectionAdapter(this).apply {
            setHasStableIds(hasStableIds())
        }
    }

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var optionsMenu: Menu? = null
    private var submitMenuItem: MenuItem? = null
    private var submitButton: Button? = null
    /**
     * Non-null while the server has announced another page; `populateSections` overwrites it with
     * each new page's `nextPage`, which ends paging once a page has none.
     */
    private var nextPageLink: PaginationNextItem? = null
    private var pagingHandler: ListEventHandler? = null

    /**
     * Handles refresh responses. Its wait dialog is given `refresh()` as its callback, so that
     * dialog retries the refresh.
     */
    private val dataController by lazy {
        object :
            EventDispatcher3(
                AccountRepository.getDialogFactory()
                    .createWaitDialog(this, { refresh() }, this.getSpidTheme())
            ) {
            override fun dispatchEvent(requestId: RequestId, resultEvent: ResultEvent) {
                super.dispatchEvent(requestId, resultEvent)
                // An error must stop the pull-to-refresh spinner, or it keeps spinning.
                if (resultEvent is ErrorResult) {
                    swipeRefreshLayout?.isRefreshing = false
                }
            }

            // Only a `FormResult` carrying a view replaces the screen contents; any other success
            // response is ignored here.
            override fun onSpecialEvent(requestId: RequestId, successEvent: SuccessEvent) {
                val response = successEvent.response
                if (response is FormResult) {
                    (response.view)
                        ?.let {
                            applyRefreshedPage(it)
                        }
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Getters and setters
    ///////////////////////////////////////////////////////////////////////////

    override val layoutRes: Int
        get() = layoutRes2

    override val adapter: RecyclerBaseAdapter
        get() = adapter2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paging is set up after `super.onViewCreated`, since it needs `recyclerView` to exist.
        setupPaging()
        FormBinder2.bindResponse(this, spidView)
    }

    /**
     * With a screen theme, the inflater is cloned for that theme, and the plain inflater is used
     * when cloning yields null.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).let {
             val spidTheme = getSpidTheme()

            if (spidTheme== null)
                it
            else
                 spidTheme.cloneInflater(it) ?: it
        }
    }

    /**
     * With a screen theme, each call returns a new `ContextThemeWrapper` around the base context.
     */
    override fun getContext(): Context? {
        val theme = getSpidTheme()
        return if (theme == null)
            super.getContext()
        else
            ContextThemeWrapper(super.getContext(), theme.themeId)
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = super.createView(inflater, container, savedInstanceState)

        SpidViewBinder.bindSpidView(this, view, spidView)
        // Building the sections registers the view-type codes and fills the type sets before the
        // adapter asks `newViewHolder` for any holder.
        setSections(spidView?.sections)
        SpidViewBinder.renderFooterAndActions(this, view, spidView)
        bindSubmitButton(view)
        bindSwipeRefresh(view)
        return view
    }

    /**
     * Paging starts only when `spidView` has a next page and `recyclerView` exists. The handler's
     * error, wait and cancel dialogs come from the account repository's dialog factory, and the
     * wait dialog's callback loads the next page again.
     */
    private fun setupPaging() {
        val actionHolder = this

        safeLet(
            spidView?.nextPage,
            this.recyclerView
        ) { nextPage, pagedView ->

            safeLet(
                AccountRepository.getDialogFactory().createCoreDialog(actionHolder, {

                }, getSpidTheme()),
                AccountRepository.getDialogFactory().createWaitDialog(actionHolder, { loadNextPage() }, getSpidTheme()),
                AccountRepository.getDialogFactory().createSimpleDialog(actionHolder, getSpidTheme())
            ) { requestErrorHandler, resultHandler, cancelHandler ->
                nextPageLink = nextPage

                // The handler is created at most once and reused, so calling this again only
                // refreshes `nextPageLink` and re-registers the same listener.
                if (pagingHandler == null)
                    pagingHandler = object : ListEventHandler(
                        pagedView,
                        requestErrorHandler,
                        resultHandler,
                        cancelHandler
                    ) {
                        override fun onSpecialEvent(
                            requestId: RequestId,
                            successEvent: SuccessEvent
                        ) {
                            val response = successEvent.response

                            if (response is FormResult) {
                                response.view?.let {
                                    populateSections(it)
                                }
                            }
                        }

                        // Requests are handled only while a next page exists; this is what stops
                        // `performPending` from loading past the last page.
                        override fun canHandle(requestId: RequestId?): Boolean {
                            return nextPageLink != null
                        }

                        override fun performPending() {
                            loadNextPage()
                        }
                    }

                pagingHandler?.let {
                    setItemListener(it)
                }
            }
        }
    }

    /**
     * Marks the shared link object as a paging stream, then subscribes `pagingHandler` for its
     * result. It does nothing when there is no next link.
     */
    private fun loadNextPage() {
        nextPageLink?.link?.let {

            it.streamType = StreamType.PAGING
            val value = LinkResolver().buildRequest(it, this)

            StreamCache.subscribe(value, pagingHandler)
        }
    }

    private fun populateSections(page: AppConfig) {

        // The next link is updated before the rows are built, so the handler's `canHandle`
        // reflects the page just received.
        nextPageLink = page.nextPage

        page.sections
            ?.flatMap {
                buildSectionRows(it)
            }
            ?.filterNot { row ->
                // Rows whose item is already shown in the list are skipped
                val spidItem = row.tag as? SpidItem
                val alreadyExists = adapter2.items
                    ?.any {
                        (it.tag as? SpidItem)?.uuid == spidItem?.uuid
                    } == true

                // A row is dropped only when its item has a uuid that an existing row already
                // uses. Rows without a `SpidItem` tag or without a uuid are always appended.
                spidItem?.uuid != null && alreadyExists
            }
            ?.let {
                addItems(ArrayList(it))

                notifyDataChanged()
            }
    }

    /**
     * Applies a refreshed page. The paging and refresh links are copied into `spidView`, so the
     * next `refresh()` or `loadNextPage()` uses the new links.
     */
    private fun applyRefreshedPage(page: AppConfig) {
        view?.let {
            SpidViewBinder.rebindSpidView(this, it, spidView)
        }
        (spidView)?.let {
            it.nextPage = page.nextPage
        }
        nextPageLink = page.nextPage
        (spidView)?.let {
            it.refresh = page.refresh
        }
        // Section state is refreshed before `setSections` rebuilds the rows, because rebuilding
        // registers header sections again through `putSectionRows`.
        adapter2.refreshSections()
        setSections(page.sections)
        swipeRefreshLayout?.isRefreshing = false
    }

    private fun setSections(sections: ArrayList<Section>?) {
        replaceItems(buildSectionItems(sections))
    }

    /**
     * Sections with a header item hand their rows to the adapter, which needs them for collapsing
     * and expanding. A null list yields null, and that null is passed on to `replaceItems`.
     */
    private fun buildSectionItems(sections: ArrayList<Section>?): ArrayList<SelectableItem>? {
        val flatList = sections
            ?.map {
                val flatList = buildSectionRows(it)
                if (it.sectionHeaderItem != null) {
                    adapter2.putSectionRows(it, flatList)
                }
                flatList
            }
            ?.flatten()
        return flatList?.let { ArrayList(it) }
    }

    private fun buildSectionRows(section: Section): ArrayList<SelectableItem> {
        return section.allItems()
            .mapTo(ArrayList()) { buildItem(it, section) }
    }

    /**
     * Registers the item's view-type code, then picks a row type. The section's header item
     * becomes a `SpidState`, a selectable item becomes a `SelectableSpidItem` checked when its
     * state is SELECTED, and anything else becomes a plain entry. The matching type set records
     * the code.
     */
    private fun buildItem(item: SpidItem, section: Section): SelectableItem {
        val code = registerLayout(item)
        val selectable: SelectableItem = if (item == section.sectionHeaderItem) {
            sectionHeaderTypes.add(code)
            // The last argument is true only when the section has a collapsible action and the
            // screen has more than two sections; a missing section list counts as 0.
            SpidState(code, item, section.isCollapsed(), section.hasCollapsibleAction() && spidView?.sections?.size ?: 0 > 2)
        } else if (item.isSelectable) {
            selectableTypes.add(code)
            SelectableSpidItem(code, item, item.selectionState == ListItem3.Selection.SELECTED)
        } else {
            SpidItemEntry(code, item)
        }
        // Codes are marked visibility-aware only for collapsible rows that report themselves as
        // header items.
        if (selectable is CollapsibleItem && selectable.isHeaderItem()) {
            visibilityAwareTypes.add(code)
        }
        return selectable
    }

    /**
     * An unseen key gets the largest code issued so far plus one. For example, the first key gets
     * 1 and the next new key gets 2, while a repeated key returns its stored code. Codes therefore
     * stay positive, apart from the built-in negative types.
     */
    private fun registerLayout(item: SpidItem): Int {
        val layoutKey = layoutKey(item)
        var value = idsByLayout[layoutKey]
        if (value == null) {
            value = layoutsById.keys.maxOrNull() ?: 0
            value++
            idsByLayout[layoutKey] = value
            layoutsById[value] = item.layout
        }
        return value
    }

    /**
     * Builds a key from the layout name, the clickable and selectable flags, a hash of the output
     * positions and the keys of all sub-items. Items differing in any of these get separate view
     * types. For example, a clickable, non-selectable item with layout "cell" and no outputs or
     * sub-items gives "cell_spid_technical_clickable".
     */
    private fun layoutKey(item: SpidItem): String {
        val builder = StringBuilder()
        builder.append(item.layout)
        builder.append(if (item.isClickable) "_spid_technical_clickable" else "")
        builder.append(if (item.isSelectable) "_spid_technical_selectable" else "")
        // Output positions are joined into one string, and its hash is appended. Null outputs add
        // nothing.
        builder.append(item.outputs?.run {
            fold("") { accumulator, entry ->
                accumulator + entry.position
            }
                ?.hashCode()
        } ?: "")
        // Sub-item keys are built recursively and wrapped in start and end markers, so nesting
        // depth changes the key.
        item.forEachSubItems { _, spidItem ->
            builder.append("subitems_start")
            builder.append(layoutKey(spidItem))
            builder.append("subitems_end")
        }
        return builder.toString()
    }

    /**
     * Whether the layout registered for [viewType] matches the layout of a section header.
     */
    fun isSectionHeaderType(viewType: Int): Boolean {
        // A substring test: the registered layout name matches when it contains any header item's
        // layout name.
        val layout = layoutsById[viewType] ?: return false
        return spidView?.sections
            ?.mapNotNull { it.sectionHeaderItem }
            ?.any { header ->
                header.layout?.let { layout.contains(it) } == true
            }
            ?: false
    }

    override fun newViewHolder(viewType: Int): BindableItemView {
        val visibilityAware = visibilityAwareTypes.contains(viewType)
        val selectable = selectableTypes.contains(viewType)
        val isSectionHeader = sectionHeaderTypes.contains(viewType)
        // A code with no registered layout gets resource 0.
        val layoutRes = layoutsById[viewType]?.let { ResourceStrings2.layoutIdOf(it) } ?: 0
        logDebug("Retrieving cell for type: $viewType layout:  ${layoutsById[viewType]}  visibilityAware: $visibilityAware")
        // -1502 and -1503 are the view types of the configured built-in cells
        return if (viewType == -1502)
            ComponentDsl.viewBuilders.primaryFactory.createService(requireContext())
        else if (viewType == -1503)
            ComponentDsl.viewBuilders.secondaryFactory.createService(requireContext())
        else if (isSectionHeader) {
            CollapseIconViewHolder(requireContext(), this, layoutRes)
        } else if (selectable && visibilityAware) {
            VisibilityAwareSelectableView(requireContext(), this, layoutRes)
        } else if (selectable) {
            SelectableItemView(requireContext(), this, layoutRes)
        } else if (visibilityAware) {
            VisibilityAwareItemView(requireContext(), this, layoutRes)
        } else {
            DividerViewHolder(requireContext(), this, layoutRes)
        }
    }

    /** Section headers and the built-in empty and loading cells (negative types) span the whole row. */
    fun isFullSpan(viewType: Int): Boolean = viewType < 0 || viewType in sectionHeaderTypes

    fun isDefaultLayout(): Boolean {
        return spidView?.layout == "spid_holder_list_default"
    }

    /**
     * Handles an item passed from a row. The -1502 built-in cell and rows without a `SpidItem` do
     * nothing, and a header state toggles its section. A selectable item is selected only while
     * the adapter allows selection; otherwise it is opened like any other item.
     */
    override fun bindItem(item: Any?, holder: ItemViewHolder, selectable: SelectableItem) {
        if (selectable.code == -1502) {
            return
        }
        if (item !is SpidItem) {
            return
        }
        if (selectable is SpidState) {
            toggleSectionCollapse(selectable)
            return
        }
        if (item.isSelectable || item.isSubSelectableList) {
            if (!adapter2.isSelectionAllowed) {
                openContent(item, this)
            } else {
                handleItemSelection(holder, selectable)
            }
        } else {
            openContent(item, this)
        }
    }

    private fun toggleSectionCollapse(selectable: SelectableItem) {
        // Only persistent header states toggle.
        val spidState = (selectable as? SpidState)?.takeIf { it.persistent } ?: return
        val section = adapter2.findSection(selectable) ?: return
        val items = adapter2.items
        // This returns when the adapter has no item list at all.
        val index = items?.indexOf(spidState) ?: return
        // Enabled means collapsed (the header is built with its section's collapsed state). The
        // state is read before it is flipped, so an enabled (collapsed) header expands and a
        // disabled one collapses.
        val collapsed = spidState.enabled
        spidState.enabled = !spidState.enabled
        if (collapsed) {
            adapter2.expandSection(section, index)
        } else {
            adapter2.collapseSection(section, index)
        }
    }


    /**
     * Below `maximumElements`, any tapped row goes to `selectItem`. At the limit, only a row that
     * is `Checkable` and already checked does. For example, with a maximum of 3 and 3 selected,
     * tapping an unchecked row calls nothing here.
     */
    private fun handleItemSelection(holder: ItemViewHolder, selectable: SelectableItem) {
        if (selectedItemCount < maximumElements) {
            adapter2.selectItem(selectable, holder.adapterPosition)
        } else {
            val checkable = (selectable as? Checkable)
            if (checkable != null && checkable.isChecked) {
                adapter2.selectItem(selectable, holder.adapterPosition)
            }
        }
        // The count is read again after `selectItem`, so a tap that brings the count to the
        // maximum leads to `clearSelection`.
        if (selectedItemCount >= maximumElements) {
            adapter2.clearSelection()
        } else if (selectedItemCount < maximumElements) {
            adapter2.updateSelectionLimit()
        }
        // With "minimumElements" set to 2 and one item selected, submit stays disabled; from two
        // items on, it is enabled.
        if (selectedItemCount < updateEmptyState) {
            submitButton?.isEnabled = (false)
            adapter2.updateSelectionLimit()
        } else {
            submitButton?.isEnabled = (true)
        }
    }

    /**
     * The direction comes from the adapter's current `isSelectionAllowed`. When selection is not
     * allowed, this enters submit mode: it hides the content view, shows the submit button and the
     * close item, disables the up button and applies the selection limits. Otherwise it disables
     * selection.
     */
    fun toggleSelectionMode() {
        runOnMain(this) {
            val displaySubmitState = !isSelectionEnabled()
            contentView?.let {
                ViewUtils.setVisible(it, !displaySubmitState)
            }
            applyMenuVisibility(displaySubmitState)
            submitButton?.let { ViewUtils.setVisible(it, displaySubmitState) }
            if (displaySubmitState) {
                submitButton?.isEnabled = (selectedItemCount >= updateEmptyState)
                if (selectedItemCount >= maximumElements) {
                    adapter2.clearSelection()
                }
                adapter2.refreshSelection()
                // The back-press interceptor calls this method again, so back leaves selection
                // mode instead of leaving the screen.
                addBackPressInterceptor(this) {
                    toggleSelectionMode()
                }
            } else {
                adapter2.disableSelection()
            }
        }
    }

    /**
     * The button's title comes from the SELECTABLE_SUBMIT action. When the screen starts in
     * selectable state, the same steps as entering selection mode run here, but without touching
     * the menu or the back-press interceptor.
     */
    private fun bindSubmitButton(root: View) {
        submitButton = root.findViewById(R.id.spid_technical_selectable_submit_button)
        submitButton?.apply {
            text = spidView?.getAction(SpidAction.ActionType.SELECTABLE_SUBMIT)?.title
            setOnClickListener { sendSubmitAction() }
        }
        if (startInSelectableState) {
            contentView?.let {
                ViewUtils.setVisible(it, false)
            }
            submitButton?.let { ViewUtils.setVisible(it, true) }
            submitButton?.isEnabled = (selectedItemCount >= updateEmptyState)
            if (selectedItemCount >= maximumElements) {
                adapter2.clearSelection()
            }
            adapter2.refreshSelection()
        }
    }


    private val selectedItemCount: Int
        get() = selectedItems.size

    private val selectedItems: List<SpidItem>
        get() = adapter2.selectedItems

    private fun isSelectionEnabled(): Boolean {
        return adapter2.isSelectionAllowed
    }

    /**
     * Does nothing without a SELECTABLE_SUBMIT action that has a link. Selected items without a
     * name are skipped.
     */
    private fun sendSubmitAction() {
        spidView?.getAction(SpidAction.ActionType.SELECTABLE_SUBMIT)?.let {
            val link = it.link ?: return
            val resultCodes = selectedItems
                .mapNotNull { it.name }
            // The link's parameter list is replaced on every submit, one true-flagged parameter
            // per selected name.
            link.additionalParameters = (
                resultCodes
                    .map { RequestParameter(it, true) }
            )
            openLink(link, this)
        }
    }


    /**
     * The submit item is matched by identity. In submit mode it is the only visible item;
     * otherwise it is the only hidden one. When no submit item was created, every item simply
     * follows `!displaySubmit`.
     */
    private fun applyMenuVisibility(displaySubmit: Boolean) {
        optionsMenu?.let {
            it.forEach {
                if (it === submitMenuItem) {
                    it.isVisible = displaySubmit
                } else {
                    it.isVisible = !displaySubmit
                }
            }
        }
        FragmentUtils.getAppCompatActivity(this)?.apply {
            supportActionBar?.setDisplayHomeAsUpEnabled(!displaySubmit)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        SpidViewBinder.createOptionMenu(menu, this, spidView)
        optionsMenu = menu
        spidView?.actions?.run {
            forEach {
                // Only the first native action whose URL equals the SELECT scheme adds a close
                // item; the `return` ends the scan after it.
                if (it.link?.type == LinkKind.NATIVE && it.link?.url == LinkType.SELECT.scheme) {
                    submitMenuItem = menu.add(R.string.close)?.apply {
                        val closeIcon = AccountRepository.getIconLoader().getDrawableIdForLocalImage(requireContext(), "ic_close")
                        setIcon(
                            SpidViewBinder.getTintedDrawable(
                                requireContext(),
                                closeIcon
                            )
                        )
                        this.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                        this.setOnMenuItemClickListener {
                            toggleSelectionMode()
                            true
                        }
                        // The item starts hidden, and `applyMenuVisibility` then sets it from the
                        // adapter's current selection state.
                        this.isVisible = false
                    }
                    applyMenuVisibility(isSelectionEnabled())
                    return
                }
            }
        }
    }

    /**
     * Action handling is delegated to the optional view-builder callbacks; each does nothing when
     * its callback is unset.
     */
    override fun onSpidAction(action: SpidAction, view: View) {
        ComponentDsl.viewBuilders.viewUpdater?.invoke(this, action, view)
    }

    override fun onSpidActionGroup(sourceAction: SpidAction, actions: ArrayList<SpidAction>, view: View) {
        ComponentDsl.viewBuilders.itemsUpdater?.invoke(this, sourceAction, actions, view)
    }

    /**
     * The content view is hidden only when the screen starts in selectable state and selection is
     * allowed. It is kept so that selection-mode changes can hide and show it later.
     */
    open fun onContentViewChanged(view: View) {
        ViewUtils.setVisible(
            view,
            !startInSelectableState || !adapter2.isSelectionAllowed
        )
        contentView = view
        ComponentDsl.viewBuilders.viewCallback?.invoke(this, view)
    }

    /**
     * Does nothing when the view has no refresh link. Otherwise it marks the link as a refresh
     * stream, and `dataController` receives the response.
     */
    fun refresh() {
        spidView?.let {
            val link = it.refresh?.link
            if (link == null) {
                return@let
            }
            link.streamType = StreamType.REFRESH
            val request = LinkResolver().buildRequest(link, this)

            StreamCache.subscribe(request, dataController)
        }
    }

    /**
     * The layout stays in the view but is disabled unless the view is refreshable; only then are
     * the listener and colours set.
     */
    private fun bindSwipeRefresh(rootView: View) {
        swipeRefreshLayout = rootView.findViewById<SwipeRefreshLayout?>(R.id.spid_technical_swipe_refresh_layout)?.apply {

            this.isEnabled = spidView?.isRefreshable == true

            if (spidView?.isRefreshable == true) {
                setOnRefreshListener { refresh() }
                applySwipeColors(this)
            }
        }
    }

    /**
     * When the view builders define `layoutId`, it is passed as the colour scheme resource;
     * subclasses may override this.
     */
    protected open fun applySwipeColors(refreshLayout: SwipeRefreshLayout) {
        ComponentDsl.viewBuilders.layoutId?.run {
            refreshLayout.setColorSchemeResources(this)
        }
    }
}
