/*
 * Binds a list item's outputs, actions and sub-actions onto Android views. Plain views are
 * searched for children by resource names, and holder objects are read through their own text and
 * image view collections. mapItem adjusts the divider and chevron, then calls mapOutputs and
 * mapActions, and mapHolderItem follows the same path for a BaseItemView. For every output and
 * action, the icon loader from AccountRepository gets the first chance to handle it. The default
 * text, image or amount binding runs only when the loader declines. Item, action and sub-action
 * clicks all end in LinkNavigator.openLink, with the sub-actions shown in a popup menu opened from
 * an anchor view.
 */
package app.ui

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R
import com.ei.views.EiTextView
import app.ui.AnimUtils.logError
import app.ui.AnimUtils.logTrace
import app.ui.AnimUtils.logWarning
import app.ui.ResourceUtils.getIdResource
import app.ui.ThemeUtils.resolveColor

object ViewMapper {


    /**
     * Prepares a row view's divider and chevron, then binds outputs and after that actions. A null
     * view stops here with only a trace log.
     */
    fun mapItem(
        spidFragment: Fragment,
        view: View?,
        item: ListItem3,
    ) {
        view ?: run {
            logTrace("Nothing to map")
            return
        }

        // The divider, when the layout has one, is visible only if the item asks for it and
        // isDarkTheme is true. Because of the short-circuit &&, the theme is looked up only when
        // isDrawDivider is true.
        view.findViewById<View>(R.id.lisa_divider)?.let { divider ->
            ViewUtils.setDividerVisible(
                divider,
                item.isDrawDivider && run {
                    val theme = view.context.theme
                    isDarkTheme(theme)
                },
            )
        }


        // Non-clickable items leave the chevron as the layout defines it. Clickable items show it,
        // unless the fragment is a SectionListFragment whose view has the startInSelectableState
        // configuration, in which case it is hidden again.
        if (item.isClickable) {
            view.findViewById<View>(R.id.spid_technical_chevron)?.let { chevron ->
                chevron.visibility = View.VISIBLE
                if (spidFragment is SectionListFragment) {
                    val spidView = spidFragment.spidView
                    if (spidView?.hasBooleanConfiguration("startInSelectableState") == true) {
                        chevron.visibility = View.GONE
                    }
                }
            }
        }

        mapOutputs(spidFragment, view, item.outputs, item)
        mapActions(spidFragment, view, item)
    }

    /**
     * Binds each output to the child view named by its position. A null view or a null list
     * returns with a trace log, while an empty list still reaches attachListener.
     */
    fun mapOutputs(
        spidFragment: Fragment,
        view: View?,
        outputs: ArrayList<ListOutput>?,
        listItem: ListItem3?,
    ) {
        if (view == null || outputs == null) {
            logTrace("Nothing to map")
            return
        }

        for (output in outputs) {
            // When the loader reports that it consumed this output, the default binding is skipped
            // for this output only, and the loop goes on.
            if (AccountRepository.getIconLoader().dispatchClick(view, output, listItem)) {
                continue
            }
            // LABEL text gets an ActionCallback so URL spans in an EiTextView open links, AMOUNT
            // goes through the amount formatter, and any other type is ignored.
            when (output.type) {
                OutputItem.OutputType.LABEL ->
                    setTextByNameWithCallback(view, output.value, output.position, ActionCallback(spidFragment))
                OutputItem.OutputType.IMAGE ->
                    setImageByName(view, output.value, output.position)
                OutputItem.OutputType.AMOUNT ->
                    setTextByName(view, output.value, output.position)
                else -> Unit
            }
        }

        // Attached once after the loop, even when the loader handled every output.
        AccountRepository.getIconLoader().attachListener(view, listItem)
    }

    /**
     * Holder variant of mapOutputs: output.position selects an entry in the holder's textViews or
     * imageViews instead of being resolved to a view id. A null holder or null outputs return
     * early, so actions and the loader listener are not bound either.
     */
    fun mapHolderItem(spidFragment: Fragment, holder: BaseItemView?, listItem: ListItem3) {
        if (listItem.outputs == null || holder == null) {
            logTrace("Nothing to map")
            return
        }

        listItem.outputs?.let { outputs ->
            for (output in outputs) {
                // Requires the holder to also be a View, because the cast is not checked.
                val view: View = holder as View
                if (AccountRepository.getIconLoader().dispatchClick(view, output, listItem)) {
                    continue
                }
                when (output.type) {
                    // LABEL uses OutputCallback here, which forwards to openLink the same way
                    // ActionCallback does.
                    OutputItem.OutputType.LABEL ->
                        setText(view,
                            holder.textViews[output.position],
                            output.value,
                            OutputCallback(spidFragment),
                        )

                    OutputItem.OutputType.IMAGE ->
                        setImageUrl(holder.imageViews[output.position],
                            output.value,
                        )

                    OutputItem.OutputType.AMOUNT ->
                        setAmountText(view, holder.textViews[output.position], output.value)

                    else -> Unit
                }
            }
        }

        mapActions(spidFragment, holder as View, listItem)
        AccountRepository.getIconLoader().attachListener(holder as View, listItem)
    }



    /** True when [theme] is not a light theme. */
    private fun isDarkTheme(theme: android.content.res.Resources.Theme): Boolean {
        // resolveAttribute returns false when the theme does not define isLightTheme, which makes
        // the result false. Otherwise a data value of 0 means the boolean attribute is false.
        val value = TypedValue()
        return theme.resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true) && value.data == 0
    }

    /** The single child that a wrapper layout holds, or null when [view] wraps nothing. */
    private fun unwrapView(view: View): View? =
        (view as? android.view.ViewGroup)?.takeIf { it.childCount == 1 }?.getChildAt(0)

    /**
     * Configures one item's action container, whole-row click, actions and sub-actions. The
     * container is shown when either list is non-empty and hidden otherwise, regardless of the
     * item link.
     */
    private fun mapActions(spidFragment: Fragment, view: View, listItem: ListItem3) {
        val actions: ArrayList<PositionRule>? = listItem.actions
        val hasActions = !actions.isNullOrEmpty()

        val subActions = listItem.subActions
        val hasSubActions = !subActions.isNullOrEmpty()

        view.findViewById<View>(R.id.spid_technical_item_actions_viewgroup)?.visibility =
            if (hasActions || hasSubActions) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // An item link makes the whole view clickable. The theme's selectableItemBackground is
        // added as touch feedback unless the view, or its single wrapped child, is a CardView.
        listItem.link?.let { link ->
            view.setOnClickListener(spidFragment.linkClickListener(link))
            if (view !is CardView && unwrapView(view) !is CardView) {
                val tv: TypedValue = TypedValue()
                view.getContext().getTheme()
                    .resolveAttribute(android.R.attr.selectableItemBackground, tv, true)
                // A view without a background gets the feedback drawable as its background. A view
                // that already has one keeps it and gets the drawable as foreground instead.
                if (view.background == null) {
                    view.setBackgroundResource(tv.resourceId)
                } else {
                    view.foreground = ContextCompat.getDrawable(
                        view.getContext(),
                        tv.resourceId,
                    )
                }
            }
        }

        // DividerViewHolder views find action targets in their viewsById map, and other views
        // resolve each position name to an id.
        if (hasActions) {
            if (view is DividerViewHolder) {
                mapActionsToContainer(spidFragment, view, listItem, actions)
            } else {
                mapActionViews(spidFragment, view, listItem, actions)
            }
        }

        // Sub-actions are bound only when an anchor is found. When findSubActionsAnchor returns
        // null, nothing happens and no warning is logged.
        if (hasSubActions) {
            findSubActionsAnchor(view, listItem)?.let { anchor ->
                subActions?.let { subActions ->
                    bindSubActions(
                        spidFragment,
                        anchor,
                        subActions,
                    )
                }
            }
        }
    }

    /**
     * Picks the button that opens the sub-actions menu. The contextual button is chosen only when
     * the item has a title output, some sub-action's position resolves to R.id.contextual, and
     * that view exists. In all other cases the overflow button is returned, which may be null.
     */
    private fun findSubActionsAnchor(view: View, listItem: ListItem3): View? {
        val titleOutput = listItem.outputs
            ?.firstOrNull { output -> output.isAtPosition(R.id.title) }

        if (titleOutput != null) {
            listItem.subActions
                ?.firstOrNull { subAction ->
                    subAction.position?.let { position ->
                        ResourceUtils.getIdResource(view.context, position) == R.id.contextual
                    } == true
                }
                ?.let {
                    (if (view is DividerViewHolder) {
                        view.contextualButton
                    } else {
                        view.findViewById<View>(R.id.contextual)
                    })?.let { contextualView ->
                        return contextualView
                    }
                }
        }

        return (if (view is DividerViewHolder) {
            view.overflowButton
        } else {
            view.findViewById<View>(R.id.overflow)
        })
    }

    /**
     * Each action's target comes from the holder's viewsById map, keyed by its position. An action
     * with no matching entry is skipped entirely.
     */
    private fun mapActionsToContainer(
        spidFragment: Fragment,
        holder: DividerViewHolder,
        listItem: ListItem3,
        actions: ArrayList<PositionRule>?,
    ) {
        actions?.forEach { action ->
            holder.viewsById
                .getOrElse(action.position ?: "") { null }
                ?.let { targetView ->
                    val holderView = holder as View
                    // If the loader handles the event, it owns the view's content. Otherwise only
                    // TextView targets receive the action title, and other view types are just
                    // logged. In both cases bindAction then makes the target visible and
                    // clickable.
                    if (!AccountRepository.getIconLoader().handleEvent(listItem, holderView, action)) {
                        when (targetView) {
                            is TextView ->
                                setText(holderView, targetView, action.title, null)

                            else ->
                                logWarning("By default, the view of an action is a TextView. You can use a custom view by overriding onActionWillBeMapped().")
                        }
                    }
                    bindAction(spidFragment, targetView, action)
                }
        }
    }

    /**
     * Same flow as mapActionsToContainer, except the target is found by turning the position name
     * into an id and calling findViewById on the item view. A null position or a missing view
     * skips the action.
     */
    private fun mapActionViews(
        spidFragment: Fragment,
        view: View,
        listItem: ListItem3,
        actions: ArrayList<PositionRule>?,
    ) {
        actions?.forEach { action ->
            action.position?.let { position ->
                val id = getIdResource(view.context, position)
                view.findViewById<View>(id)
            }?.let { targetView ->
                if (!AccountRepository.getIconLoader().handleEvent(listItem, view, action)) {
                    when (targetView) {
                        is TextView ->
                            setText(view, targetView, action.title, null)

                        else ->
                            logWarning("By default, the view of an action is a TextView. You can use a custom view by overriding onActionWillBeMapped().")
                    }
                }
                bindAction(spidFragment, targetView, action)
            }
        }
    }

    /**
     * Returns null for a null view. Otherwise it shows the target, marks it for accessibility as a
     * button labelled with the action title, and opens the action link on click.
     */
    private fun bindAction(
        spidFragment: Fragment,
        view: View?,
        action: PositionRule,
    ) = view?.let {
        view.visibility = View.VISIBLE
        AccessibilityUtils.setRole(view, AccessibilityRole.BUTTON, action.title)
        view.setOnClickListener(spidFragment.linkClickListener(action.link))
    }

    /**
     * Captures the link and the receiver fragment when the listener is created, so a click uses
     * the values from bind time.
     */
    private fun Fragment.linkClickListener(link: LinkParams?): View.OnClickListener? {
        return View.OnClickListener { LinkNavigator.openLink(link, this) }
    }

    /**
     * A null anchor only logs a warning. Otherwise the anchor is shown, and each click builds a
     * fresh popup from the list captured here.
     */
    private fun bindSubActions(
        spidFragment: Fragment,
        view: View?,
        subActions: ArrayList<PositionRule>,
    ) {
        view?.let {
            view.visibility = View.VISIBLE
            view.setOnClickListener { v ->
                showSubActionsPopup(spidFragment, v, subActions)
            }
        } ?: logWarning("Trying to set subActions on an item that does not support it.")
    }

    private fun showSubActionsPopup(
        spidFragment: Fragment,
        view: View,
        subActions: ArrayList<PositionRule>,
    ) {
        // The popup is anchored to the clicked view and aligned to its end edge.
        val popupMenu = PopupMenu(
            view.context,
            view,
            Gravity.END,
        )

        // Resolved once per popup and applied as the tint of every found icon.
        val iconColor = resolveColor(view.context, ThemeAttrs.ColorAttrs.menuIconColor)

        // Icons are forced visible only when every sub-action has a localIcon. For example, three
        // sub-actions with icons and one without leave the popup in its default mode.
        var allActionsWithIcons = true
        subActions.forEach { subAction ->
            val menuItem = popupMenu.menu.add(subAction.title)
            if (subAction.localIcon != null) {
                setMenuItemIcon(subAction, menuItem, view, iconColor)
            } else {
                allActionsWithIcons = false
            }

            // Each menu item opens the link of its own sub-action.
            menuItem.setOnMenuItemClickListener { item ->
                onSubActionClicked(subAction, spidFragment, item!!)
            }
        }
        // Shows icon in popup menu
        if (allActionsWithIcons) {
            // Reflection reads PopupMenu's private mPopup field and calls setForceShowIcon(true)
            // on it. If the field or method is missing or access fails, the exception is logged
            // and the menu is still shown.
            try {
                val field = popupMenu.javaClass.getDeclaredField("mPopup")
                field.isAccessible = true
                val menuPopupHelper = field.get(popupMenu)
                val popup = menuPopupHelper.javaClass.getDeclaredMethod(
                    "setForceShowIcon",
                    Boolean::class.javaPrimitiveType,
                )
                popup.invoke(menuPopupHelper, true)
            }
            catch (e: Exception) {
                logWarning("Unable to show subActions popup menu icons")
                logError(e)
            }
        }

        popupMenu.show()
    }

    private fun onSubActionClicked(
        action: PositionRule,
        spidFragment: Fragment,
        item: MenuItem,
    ): Boolean {
        // Returning true tells the menu that the click was handled.
        LinkNavigator.openLink(action.link, spidFragment)
        return true
    }

    /**
     * A null resource name falls back to View.NO_ID, which findViewById does not match. The image
     * is therefore not set, and a trace is logged.
     */
    private fun setImageByName(view: View, url: String?, resourceName: String?) {
        val id = if (resourceName != null) {
            getIdResource(
                view.context,
                resourceName,
            )
        } else {
            View.NO_ID
        }
        setImageAt(view, url, id)
    }

    private fun setImageAt(view: View, url: String?, id: Int) {
        view.findViewById<View>(id).let {
            if (it is ImageView) {
                setImageUrl(it, url)
            } else {
                logTrace("Found no item at position $id to set $url")
            }
        }
    }

    /**
     * Also used directly by mapHolderItem. A null view or null URL leaves the view untouched,
     * including its visibility. The requested URL is stored as a tag on the view before any
     * loading.
     */
    fun setImageUrl(view: ImageView?, url: String?) {
        if (view == null || url == null) {
            return
        }

        view.visibility = View.VISIBLE

        view.setTag(R.id.spid_technical_image_url, url)
        if (url.startsWith("local://")) {
            val iconName = url.substring(8)
            // A drawable from the loader takes priority. Any ImageLoader request on the view is
            // cleared first, so a pending load cannot replace it.
            AccountRepository.getIconLoader().getDrawable(iconName, view)?.let { drawable ->
                ImageLoader.with(view.context).clear(view)
                view.setImageDrawable(drawable)
                return
            }
            logTrace("Did not found image $url in local memory")

            // Otherwise the loader may map the local name to a loadable URL. If it returns null,
            // the view stays visible with whatever image it already had.
            AccountRepository.getIconLoader().getImageUrl(view.context, url).let {
                if (it != null) {
                    loadImage(view, it, false)
                    return
                }
            }

            return
        }
        else {
            // Other URLs load directly, without a placeholder and with fade disabled.
            loadImage(view, url, false)
        }
    }

    /**
     * An id of 0 means no resource was found for localIcon, and the placeholder drawable is used
     * untinted. A found drawable is tinted with iconColor.
     */
    private fun setMenuItemIcon(action: PositionRule, menuItem: MenuItem, view: View, @ColorInt iconColor: Int)
    {
        val iconId: Int = AccountRepository.getIconLoader().getDrawableIdForLocalImage(view.context, action.localIcon, null)
        if (iconId != 0) {
            val drawable = ContextCompat.getDrawable(
                view.context,
                iconId,
            )

            drawable?.let {
                it.setTint(iconColor)
                menuItem.setIcon(it)
            }
        } else {
            menuItem.setIcon(
                ContextCompat.getDrawable(
                    view.context,
                    R.drawable.ic_loadingpicture_placeholder,
                ),
            )
        }
    }

    /**
     * The URL also serves as the cache key. placeHolder picks between showing the loading
     * placeholder and disabling the fade, and every call in this object passes false.
     */
    private fun loadImage(view: ImageView, url: String, placeHolder: Boolean) {

        ImageLoader.with(view.context)
            .load(url)
            .key(url)
            .apply {
                if (placeHolder) {
                    placeholder(R.drawable.ic_loadingpicture_placeholder)
                } else {
                    options().disableFade()
                }
            }
            .into(view)
    }

    /**
     * LABEL path: the name is resolved to an id and handed on with the link callback. A null name
     * ends in a trace log, as for images.
     */
    private fun setTextByNameWithCallback(view: View, text: String?, resourceName: String?, spidViewCallback: ((LinkParams) -> Unit)?) {
        val id = if (resourceName != null) {
            getIdResource(
                view.context,
                resourceName,
            )
        } else {
            View.NO_ID
        }
        setTextAtWithCallback(view, text, id, spidViewCallback)
    }

    private fun setTextAtWithCallback(view: View, text: String?, id: Int, callback: ((LinkParams) -> Unit)?) {
        view.findViewById<View>(id).let {
            if (it is TextView) {
                setText(view, it, text, callback)
            } else {
                logTrace("Found no item at position $id to set $text")
            }
        }
    }


    /**
     * A tag records that the TextView was GONE when first bound. Empty text can then hide it
     * again, while views that were visible in the layout stay visible with empty text. For
     * example, a GONE view given "abc" becomes visible, and given "" later turns GONE again.
     * EiTextView URL spans are wired to the callback, and a null callback makes them do nothing.
     */
    fun setText(view: View, textView: TextView?, text: String?, callback: ((LinkParams) -> Unit)? = null) {
        textView?.apply {
            if (visibility == View.GONE) {
                setTag(R.id.spid_technical_invisible_for_empty_text, true)
            }

            if (!TextUtils.isEmpty(text)) {
                visibility = View.VISIBLE
            }
            else if (getTag(R.id.spid_technical_invisible_for_empty_text) is Boolean) {
                visibility = View.GONE
            }

            // Inside apply this calls TextView.setText, after which an AmountBinder is told about
            // the raw text.
            setText(text)
            if (this is AmountBinder) {
                (this as AmountBinder).onTextSet(text)
            }

            (this as? EiTextView)?.setOnUrlSpanClickListener(UrlClickCallback(callback))
        }
        // The accessibility refresh targets the item view passed in, not the TextView, and it runs
        // even when textView is null.
        AccessibilityUtils.refresh(view)
    }

    /**
     * AMOUNT path: the TextView found by name goes through setAmountText instead of plain text
     * binding.
     */
    private fun setTextByName(view: View, text: String?, resourceName: String?) {
        val id = if (resourceName != null) {
            getIdResource(
                view.context,
                resourceName,
            )
        } else {
            View.NO_ID
        }
        setTextAt(view, text, id)
    }

    private fun setTextAt(view: View, text: String?, id: Int) {
        view.findViewById<View>(id).let {
            if (it is TextView) {
                setAmountText(view, it, text)
            } else {
                logTrace("Found no item at position $id to set $text")
            }
        }
    }

    /**
     * Empty or null amounts return without touching the view, so any earlier value stays. An
     * AmountBinder gets the parsed amount with the ONLY_POSITIVE sign mode. If parsing fails or
     * the view is not an AmountBinder, the raw string is set as plain text. A null textView takes
     * the raw-text path, where only accessibility is refreshed.
     */
    private fun setAmountText(view: View, textView: TextView?, amount: String?) {
        if (TextUtils.isEmpty(amount)) {
            return
        }
        textView?.visibility = View.VISIBLE
        (textView as? AmountBinder)?.let { amountBinder ->
            Amount2.parse(amount)
                ?.let { parsedAmount -> amountBinder.setAmount(parsedAmount, Amount2.Sign.ONLY_POSITIVE) }
                ?: run {
                    logTrace("Unable to format amount $amount. Amount used as raw text.")
                    setText(view, textView, amount)
                }
        } ?: run {
            logTrace("Item does not conform to SpidAmountTextOutput. Amount used as raw text.")
            setText(view, textView, amount)
        }
    }

    /**
     * Shared entry point for ActionCallback and OutputCallback.
     */
    internal fun openLink(link: LinkParams, fragment: Fragment) {
        LinkNavigator.openLink(link, fragment)
    }
}
