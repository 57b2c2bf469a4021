/*
 * Binds a screen's AppConfig onto a fragment's root view: outputs and toolbar, a header with an
 * optional filter spinner, a footer, main actions, and options-menu items. rebindSpidView and
 * renderFooterAndActions both call renderHeader, which clears its container first, so using both
 * leaves a single header. LINK actions go to the options menu, while MAIN_LINK actions go to the
 * owner as a SpidActionHost.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R
import app.ui.SpidAction.ActionType

object SpidViewBinder {

    fun bindSpidView(owner: Fragment, topView: View, viewConfig: AppConfig?) {
        ViewMapper.mapOutputs(owner, topView, viewConfig?.outputs, null)
        AccountRepository.setupToolbar(
            owner.activity as? AppCompatActivity,
            topView.findViewById<Toolbar>(R.id.toolbar)
        ) { activity, toolbar ->
            activity.setSupportActionBar(toolbar)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            activity.supportActionBar?.title = viewConfig?.title
        }
        owner.setHasOptionsMenu(viewConfig?.hasOptionMenu() ?: false)
    }

    /** Binds the screen's view again after a refresh: its outputs and toolbar, then its header. */
    fun rebindSpidView(owner: Fragment, topView: View, viewConfig: AppConfig?) {
        bindSpidView(owner, topView, viewConfig)
        renderHeader(owner, topView, viewConfig)
    }

    fun renderHeader(owner: Fragment, topView: View, viewConfig: AppConfig?) {
        val container = topView.findViewById<ViewGroup>(R.id.spid_technical_header)
        // Clearing before the null check means a config without a header still removes any header
        // drawn earlier.
        container?.removeAllViews()

        val headerItem = viewConfig?.headerItem ?: return
        val bound = container?.let { AccountRepository.bindItem(owner, headerItem, it) }

        // The spinner is added only when the header's layout is one of the configured filter
        // layouts and binding returned a result.
        if (AccountRepository.getHeaderConfig().filterLayoutIds.contains(headerItem.layout) && bound != null) {
            addFilterSpinner(owner, topView, headerItem, bound)
        }
    }

    fun renderFooterAndActions(owner: Fragment, topView: View, viewConfig: AppConfig?) {
        renderHeader(owner, topView, viewConfig)

        viewConfig?.footerItem?.let { footerItem ->
            val container = topView.findViewById<View>(R.id.spid_technical_footer)
            AccountRepository.bindItem(owner, footerItem, container as ViewGroup)
        }

        // Dispatch needs both a config with actions and an owner implementing SpidActionHost;
        // otherwise nothing happens.
        val actions = viewConfig?.actions ?: return
        val host = owner as? SpidActionHost ?: return

        var mainAction: SpidAction? = null
        val subActions = ArrayList<SpidAction>()

        // A main link using the show-as-menu scheme becomes the main action; the others are listed under it.
        for (action in actions.filter { it.type == ActionType.MAIN_LINK }) {
            val url = action.link?.url
            if (url != null &&
                url.startsWith(LinkType.MAIN_ACTION_SHOW_AS_MENU.scheme)
            ) {
                mainAction = action
            } else {
                subActions.add(action)
            }
        }

        if (subActions.isEmpty()) return
        if (mainAction != null) {
            host.onSpidActionGroup(mainAction, subActions, topView)
        } else {
            host.onSpidAction(subActions[0], topView)
        }
    }

    private fun addFilterSpinner(
        owner: Fragment,
        topView: View,
        headerItem: SpidItem,
        bound: BoundInput
    ) {
        // Only the first header input drives the filter.
        val inputs = headerItem.inputs ?: return
        val filterInput = inputs.firstOrNull() ?: return
        val spinner = SpidFilterSpinner(filterInput, topView.context, owner)

        // Each selection replaces the link's extra parameters with a single name=value pair, then
        // reopens the header link; an input without a name makes selections do nothing.
        spinner.listeners.add { value ->
            filterInput.name?.let { name ->
                headerItem.link?.additionalParameters = listOf(RequestParameter(name, value.value))
                LinkNavigator.openLink(headerItem.link, owner, true)
            }
        }

        // The spinner is shown only when the input names a position whose id is found inside the
        // bound header view; otherwise it is created but never added to the layout.
        filterInput.position?.let { positionName ->
            val positionId = ResourceUtils.getIdResource(topView.context, positionName)
            val parent = bound.view?.findViewById<ViewGroup>(positionId)
            if (parent != null) {
                val layoutInflater = LayoutInflater.from(parent.context)
                spinner.inflate(layoutInflater, parent)
                parent.addView(spinner.rootView)
            }
        }

        // Once the bound header is attached, a click is performed on the inner spinner view.
        bound.onAttached { attached -> performSpinnerClick(spinner, attached) }
    }

    private fun performSpinnerClick(spinner: SpidFilterSpinner, view: View) {
        spinner.spinner?.performClick()
    }

    fun createOptionMenu(menu: Menu?, owner: Fragment, viewConfig: AppConfig?) {
        // The guards run in order: missing config, empty actions, then a fragment without a
        // context; each returns without touching the menu.
        if (viewConfig == null) {
            AnimUtils.logTrace("No spidView found when creating option menu. $owner")
            return
        }

        if (AccountRepository.isEmpty(viewConfig.actions)) {
            AnimUtils.logInfo("No menu found for spidView. $owner")
            return
        }

        if (owner.context == null) return

        val groupedInOverflow = viewConfig.hasActionsGroupedInOverflow()
        // When actions are grouped in overflow, items already in the menu are set to 0 (never
        // shown as an action) before new ones are added.
        if (groupedInOverflow && menu != null) {
            MenuUtils.resetShowAsAction(menu) { item -> item.setShowAsAction(0) }
        }

        val actions = viewConfig.actions ?: return
        // Only LINK actions become menu items; a null menu makes every item step below a no-op.
        for (action in actions.filter { it.type == ActionType.LINK }) {
            val menuItem = menu?.add(action.title)
            val icon = action.icon

            if (icon != null && icon.startsWith("local://")) {
                owner.context?.let { ctx ->
                    val iconId = AccountRepository.getIconLoader()
                        .getDrawableIdForLocalImage(ctx, action.localIcon)
                    menuItem?.icon = getTintedDrawable(ctx, iconId)
                }
                // 1 asks for the item to appear in the app bar if room allows; 0 keeps it in the
                // overflow.
                menuItem?.setShowAsAction(if (groupedInOverflow) 0 else 1)
                menuItem?.let { AccountRepository.getMenuConfig().menuItemAction?.invoke(it, action) }
            } else {
                AnimUtils.logTrace(
                    "Ignoring icon for item ${action.title}. Not a local image. ${action.icon}"
                )
            }

            menuItem?.setOnMenuItemClickListener { item ->
                onMenuActionClicked(action, owner, item)
            }
        }
    }

    private fun onMenuActionClicked(
        action: SpidAction,
        owner: Fragment,
        item: MenuItem
    ): Boolean {
        LinkNavigator.openLink(action.link, owner)
        return true
    }

    fun getTintedDrawable(context: Context, resId: Int): Drawable? {
        ContextCompat.getDrawable(context, resId)?.let { drawable ->
            val tint = ColorResolver.resolve(context, ThemeAttrs.ColorAttrs.menuIconTint)
            // Wrapping and mutating lets the tint apply to this drawable without changing other
            // users of the same resource; a missing resource returns null.
            val wrapped = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrapped.mutate(), tint)
            return wrapped
        }
        return null
    }
}
