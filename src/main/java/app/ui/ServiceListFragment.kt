/*
 * Shows a sectioned list of menu buttons. Logged-in users get one item set; guests get the locator
 * or the assist set, chosen by the saved account's contract type, and a header row is inserted
 * whenever the section changes. When logged in with pre-auth or human chat enabled, loading waits
 * for an availability stream, whose success result is stored in needsReload for the item builders
 * and the chat support row. On resume, the chat support row is swapped in place for a fresh one
 * and only that row is redrawn. PageLoader is attached to the activity only between onResume and
 * onPause.
 */
package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.cic_prod.epasal.R
import com.e_i.bad.views.BadTextView
import java.nio.charset.StandardCharsets

class ServiceListFragment: RecyclerFragment() {
    /**
     * Null when there is no activity, the extra is missing, or the extra is not an AuthRequest;
     * contractList then asks for the non-reinforced list, since null == true is false.
     */
    private val precheck by lazy {
        FragmentUtils.getAppCompatActivity(this)?.intent
            ?.getSerializableExtra("EXTRA_OAUTH2_PRECHECK_DATA") as? AuthRequest
    }

    /**
     * This is evaluated once on first use, which also forces the lazy precheck at that point.
     * This class never reassigns it.
     */
    private val contractList by lazy { LoginRepository.getSavedUsersList(precheck?.isReinforcedLoginRequired == true) }

    private val helper by lazy { PageLoader(context) }

    /**
     * Fixed at construction, so a later login or logout does not change the page value sent to
     * tracking.
     */
    private val themeRes = if (SessionManager.isLoggedIn()) 2131886992 else 2131887135

    /**
     * Starts true, so items built before any stream result use it as true; ResponseCallback
     * overwrites it with the stream's Boolean result.
     */
    private var needsReload = true

    override fun onResume() {
        super.onResume()
        activity?.let(helper::register)
        // The row is refreshed only when a chat feature is on; otherwise it keeps what loadItems
        // built.
        if (FeatureChecks.isPreAuth(true) || FeatureChecks.isHumanChatEnabled()) {
            checkConversation()
        }
    }

    private fun launchChat(callback: () -> Unit) {
        // Human chat takes precedence over IRCC availability. If createStream yields null, nothing
        // is subscribed and callback never runs.
        val stream = AvailabilityMapper().createStream(
            if (FeatureChecks.isHumanChatEnabled()) {
                AvailabilityType.HUMAN_CHAT_AVAILABLE
            } else {
                AvailabilityType.IRCC_AVAILABLE
            }
        ) ?: return
        // Success reaches ResponseCallback, which stores the result in needsReload before invoking
        // callback, so callback sees the new value.
        StreamCache.subscribe(stream,
            ResponseCallback(this@ServiceListFragment, callback,
            ContactRepository(this@ServiceListFragment) {
                loadItems()
            }, FragmentRequestStateHandler(this@ServiceListFragment))
        )
    }

    private fun checkConversation() {
        // Nothing happens if the adapter has no items yet or no entry is tagged with an IrccItem.
        val items = adapter.items ?: return
        val irccItem = (items.firstOrNull { it.tag is IrccItem }?.tag as? IrccItem) ?: return

        launchChat {
            val hasConversation = FeatureFlags().isEnabled(FeatureAction.IRCC_HAS_CONVERSATION)

            // A HumanChatItem tag is rebuilt as a HumanChatItem so the row keeps its subtype; any
            // other IrccItem becomes a plain IrccItem.
            val newItem = when (irccItem) {
                is HumanChatItem -> HumanChatItem(
                    true,
                    hasConversation,
                    needsReload
                )
                else -> IrccItem(true, hasConversation = hasConversation, needsReload = needsReload)
            }

            val update = SelectableItem(VIEW_TYPE_IRCC_SUPPORT, newItem, isVisible = true)

            AppUtils.replaceWhere(items, update) { it.tag is IrccItem }

            // indexOf is -1 when the update did not land in the list, and then no row is redrawn.
            if (items.indexOf(update) >= 0) {
                adapter.notifyItemChanged(items.indexOf(update))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        activity?.let(helper::unregister)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Tracked each time the view is created, with the themeRes chosen at construction.
        AnalyticsTracker.trackPageByFunctionRes(themeRes, 2131887191, 2131887149)
        return super.createView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ConstraintLayout>(R.id.footer_help_layout).visibility = View.VISIBLE
        view.findViewById<BadTextView>(R.id.version).text = "V12.3.2"
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onViewReady() {
        // Guests, and sessions without either chat feature, load at once with needsReload still
        // true. Otherwise the list is built only after the availability result arrives.
        if (SessionManager.isLoggedIn() && (FeatureChecks.isPreAuth(true) || FeatureChecks.isHumanChatEnabled())) {
            launchChat {
                loadItems()
            }
        } else {
            loadItems()
        }
    }

    private fun loadItems() {
        val theme = ThemeAttributeReader(requireContext())
        // Assigned in both branches below before the loop reads it.
        lateinit var items: List<MenuItem3>

        if (SessionManager.isLoggedIn()) {
            items = MenuItem3.getItems(theme, needsReload)
        } else {
            val account = AppUtils.currentAccount(contractList)
            val type = if (account != null) {
                val counter = callCounter + 91
                lastCounter = counter % 128
                account.contractType
            } else {
                null
            }

            // A YOUNG contract gets locator items; every other case, including no current account,
            // gets assist items.
            val elements = if (type == ContractType.YOUNG) {
                MenuItem3.getLocatorItems(theme) 
            } else {
                MenuItem3.getAssistItems(theme)
            }

            // Sorting by section ordinal makes each section contiguous, so it gets one header, and
            // sortedWith is stable, so items keep their order within a section. Logged-in items
            // are not re-sorted and keep the order they arrive in.
            items = elements.sortedWith(Comparator { a, b ->
                compareValues(a.type.ordinal, b.type.ordinal)
            })
        }

        // -1 matches no ordinal, so the first item of any titled section gets a header.
        var sectionId = -1

        for (p in items) {

            if (!p.isEnabled) continue
            val counter = callCounter + 61
            lastCounter = counter % 128
            if (counter % 2 != 0) {
                78 / 0
            }
            // priority becomes the row's view type below, so items without one are left out.
            if(p.priority == null) continue

            // NONE items add rows without a header and leave sectionId unchanged. For sections A,
            // A, NONE, A, only one A header is added; for unsorted A, B, A, the second A gets a
            // header again.
            if (sectionId != p.type.ordinal &&
                p.type.ordinal != HomeSection.NONE.ordinal) {
                sectionId = p.type.ordinal
                var header = requireContext().getString(p.type.title)
                // Titles carrying this marker are stored encoded
                if (header.startsWith("',\"")) {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString(header.substring(3), decoded)
                    // The three-character marker is stripped before decoding; intern returns the
                    // canonical instance of the decoded text.
                    header = (decoded[0] as String).intern()
                }
                addItem(SelectableItem(VIEW_TYPE_HEADER, header, false))
            }

            addItem(SelectableItem(p.priority, p, true))
        }
    }

    override fun newViewHolder(viewType: Int): BindableItemView {
        // Any other value, such as an item priority other than these constants, gets a
        // HeaderItemView.
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(requireContext())
            VIEW_TYPE_BUTTON -> ButtonItemView(requireContext())
            VIEW_TYPE_IRCC_SUPPORT -> ButtonItemView(requireContext(), true)
            else -> HeaderItemView(requireContext())
        }
    }

    /**
     * A card whose start icon is tinted one fixed color and whose arrow shows only when the item
     * has a URL or category to open.
     */
    inner class HeaderItemView(context: Context): MenuCardBase(context) {

        init {
            startIcon.visibility = View.VISIBLE
            arrowIcon.visibility = View.VISIBLE
        }

        override fun bind(data: Any?, visual: SelectableItem) {
            if(data !is MenuItem3) return
            title = data.title
            data.iconRes?.let {
                startIcon.visibility = View.VISIBLE
                startIcon.setImageResource(it)
                ImageViewCompat.setImageTintList(startIcon, ColorStateList.valueOf(
                    ContextCompat.getColor(context, 2131100123)
                ))
            } ?: run {
                startIcon.visibility = View.GONE
            }
            if(data.subtitle == null && data.category == null) {
                arrowIcon.visibility = View.GONE
            } else {
                arrowIcon.visibility = View.VISIBLE
            }
        }

    }

    /**
     * highlight is true only for the chat support view type.
     */
    inner class ButtonItemView(context: Context, private val highlight: Boolean = false): MenuCardBase(context) {
        private val iconView = findViewById<ImageView>(R.id.icon)
        private val container = findViewById<ViewGroup>(R.id.content)

        override fun bind(data: Any?, visual: SelectableItem) {
            if(data !is MenuItem3) return
            // Rewritten on every bind from the data, overriding the value given when the item was
            // added.
            visual.isVisible = !data.isExternal
            title = data.title

            // Badge text is cleared when there is no badge resource, so a reused view does not
            // show an earlier item's badge.
            data.badgeRes?.apply {
                badgeText = this.getString()
            } ?: run {
                badgeText = ""
            }

            data.iconRes?.let {
                iconView.setImageResource(it)
            }

            // A YOUNG account on a highlighted row takes the first branch. Otherwise YOUNG beats
            // external for the background, while the text ignores YOUNG; for example, a YOUNG
            // account on an external, unhighlighted row gets the YOUNG background but the external
            // text color. The account is looked up again for each check.
            val backgroundColor =
                if (AppUtils.currentAccount(contractList)?.contractType == ContractType.YOUNG && highlight) {
                    2131100631
                } else {
                    when {
                        AppUtils.currentAccount(contractList)?.contractType == ContractType.YOUNG -> 2131100051
                        data.isExternal -> 2131099794
                        highlight -> 2131099868
                        else -> 2131099855
                    }
                }

            val textColor =
                if (AppUtils.currentAccount(contractList)?.contractType == ContractType.YOUNG && highlight) {
                    2131100051
                } else {
                    when {
                        data.isExternal -> 2131099648
                        highlight -> 2131100513
                        else -> 2131100631
                    }
                }

            // Background, icon tint, title and badge follow the chosen pair, so the icon always
            // matches the text color.
            container.backgroundTintList = ContextCompat.getColorStateList(context, backgroundColor)
            ImageViewCompat.setImageTintList(iconView,
                ColorStateList.valueOf(ContextCompat.getColor(context, textColor)))
            titleView?.setTextColor(context.getColor(textColor))
            badgeView?.setTextColor(context.getColor(textColor))

            // Hidden whenever the IRCC check fails, whatever iconRes holds.
            if (!FeatureChecks.isIrccEnabled(true)) {
                iconView.visibility = View.GONE
            }
        }

        override val layoutRes: Int
            get() = R.layout.re_molecule_list_button

    }

    override fun bindItem(data: Any?, holder: ItemViewHolder, visual: SelectableItem) {
        // Header rows carry a String, so the cast makes this return early for them. A non-empty
        // subtitle is opened as a URL, titled only when isHighlighted and in a custom tab when
        // isVisible; otherwise a category starts its intent.
        val p = data as? MenuItem3 ?: return

        if(!p.subtitle.isNullOrEmpty()) {
            openLink(p.subtitle, if (p.isHighlighted) p.title else "", p.isVisible, true)
        } else if(p.category != null) {
            AppUtils.startIntent(context, LinkScheme.buildIntentFor(requireContext(), p.category))
        }

        // Tracked only when summaryRes is set; a missing description or label falls back to fixed
        // resources in showMessage.
        p.summaryRes?.let {
            showMessage(it, p.descriptionRes, p.actionRes)
        }
    }

    private fun showMessage(summary: Int, description: Int?, label: Int?) {
        AnalyticsTracker.trackInteractionRes(label ?: 2131886790, description ?: 2131886707,
            summary, themeRes, 2131887191, 2131887149)
    }

    /**
     * Both flags default to false; bindItem passes closableWebview true and leaves noLateChrome
     * false.
     */
    private fun openLink(url: String?, title: String?, openChrome: Boolean, closableWebview: Boolean = false, noLateChrome: Boolean = false) {
        val f = activity ?: return
        if(openChrome) {
            CustomTabLauncher.launchCustomTab(helper, f, url = url.orEmpty(), title = title.orEmpty())
        } else {
            startActivity(ConfirmDialogs.ConfirmDialogBuilder.create(f, title, url,
                closableWebview = closableWebview, noLateChrome = noLateChrome, fullScreen = false))
        }

    }

    /**
     * A nested class rather than an inner one, so it takes the fragment explicitly; it can still
     * set the private needsReload because a Kotlin nested class may reach its outer class's
     * private members.
     */
    class ResponseCallback(private val owner: ServiceListFragment,
                           private val onDone: () -> Unit,
                           contactRepository: ContactRepository,
                           stateHandler: FragmentRequestStateHandler
    ): EventDispatcher3(contactRepository, stateHandler) {

        override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
            // A null or non-Boolean response counts as false.
            owner.needsReload = event.response as? Boolean ?: false
            onDone()
        }
    }

    companion object {

        @JvmStatic
        private var callCounter = 1

        private var lastCounter = 0x0

        @JvmStatic
        private var xorKey: Byte = 0xA7.toByte()

        // Base64-decodes, then reverses the bytes while XOR-ing each with the key
        private fun decodeString(encoded: String, out: Array<Any?>) {
            // Flag 0 is Base64.DEFAULT.
            val decodedBytes = Base64.decode(encoded, 0)
            val reversedBytes = ByteArray(decodedBytes.size)
            // Output byte i comes from input byte size-1-i, so reversal and XOR happen in one
            // pass; with three bytes, output 0 is input 2 XOR the key.
            for (i in decodedBytes.indices) {
                reversedBytes[i] = (decodedBytes[decodedBytes.size - i - 1].toInt() xor xorKey.toInt()).toByte()
            }
            out[0] = String(reversedBytes, StandardCharsets.UTF_8)
        }

        /**
         * View types shared by newViewHolder and the rows added in loadItems and
         * checkConversation.
         */
        private const val VIEW_TYPE_HEADER = -1500
        private const val VIEW_TYPE_BUTTON = -5501
        private const val VIEW_TYPE_IRCC_SUPPORT = -5502
    }

}
