/*
 * Base for settings screens that load a list of categories through a reactive request and show it
 * in a recycler. Subclasses supply the title and createSettingsRequest(). reload() subscribes that
 * request to the shared ListLoader, whose success turns the categories into header and entry rows
 * via buildItems. Each row type picks its view holder. Toggles go through onToggle, which may ask
 * for confirmation before performAction updates the entry, saves it or subscribes a follow-up
 * request handled by ActionLoader.
 */
package app.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.cic_prod.epasal.R
import java.util.ArrayList

abstract class SettingsBaseFragment : RecyclerFragment() {

    /**
     * Dialog listener for callback rows. On confirmation it runs the entry's listener, but only if
     * the entry is a CallbackRequest; cancel and failure do nothing.
     */
    class ActionCallback(private val action: ConfirmationCard) : DialogListener {
        override fun onSuccess(dialog: DialogFragment) {
            (action as? CallbackRequest)?.listener?.invoke()
        }

        override fun onCancel(dialog: DialogFragment) { }

        override fun onFailure(dialog: DialogFragment) { }
    }

    /**
     * Built lazily on the first reload and then reused by every later reload. The lambda given to
     * PagingLoader reports whether the response list is empty.
     */
    private val loader: ListLoader by lazy {
        ListLoader(
            this,
            EnrolmentFetcher(this, { reload() }),
            ErrorHandler(this),
            PagingLoader(
                this,
                { _: RequestId, event: SuccessEvent -> (event.response as ArrayList<*>).isEmpty() }
            )
        )
    }

    class ListLoader(
        private val owner: SettingsBaseFragment,
        loaderSuper: EnrolmentFetcher,
        errorHandler: ErrorHandler,
        pagingHandler: PagingLoader
    ) :
        EventDispatcher3(loaderSuper, errorHandler, pagingHandler) {

        override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
            // Only the ArrayList type is checked at runtime, not the element type, so wrong
            // elements would fail later inside buildItems.
            val list = event.response as ArrayList<SettingsCategory>
            owner.buildItems(list)
        }
    }

    /**
     * Subclasses return true to show and wire the activity's lisa_button in onViewCreated.
     */
    protected open val hasActionButton: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.title = getTitle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button is looked up in the activity's views, not the fragment's, and nothing happens
        // if it is missing. A click finishes the activity with RESULT_OK.
        if (hasActionButton) {
            activity?.findViewById<StyledMaterialButton>(R.id.lisa_button)?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Because of this, the list is requested again and rebuilt each time the screen returns to
        // the foreground.
        reload()
    }

    abstract fun getTitle(): String?

    private fun buildItems(categories: ArrayList<SettingsCategory>) {
        // Example: categories A (title "X", 2 entries) and B (no title, 1 entry) give header X,
        // two entry rows, a header with a null title, then one entry row. Only a first category
        // without a title gets no header.
        val items = arrayListOf<Item>()
        categories.forEach { category ->

            // a title row is skipped only while the list is still empty and the category has no title
            if (category.getTitle() != null || items.size != 0) {
                items += Item(-1500, category.getTitle(), false)
            }

            // get all menu entries for the entire section
            category.getEntries().forEach { entry ->
                items += when (entry) {
                    is IntentDialogItem -> Item(-5501, entry, true)
                    is CallbackRequest -> Item(-5502, entry, true)
                    is Switchable -> Item(-5504, entry, true)
                    else -> Item(-5503, entry, true)
                }
            }
        }

        // The whole list is replaced on each load, not merged.
        replaceItems(items)
    }

    open fun onLoaded(requestId: RequestId, event: SuccessEvent) { }

    abstract fun createSettingsRequest(): ReactiveRequest

    /**
     * Types match those set in buildItems. Any type not listed, including -5503, falls back to a
     * plain SettingToggleView.
     */
    override fun newViewHolder(type: Int): BindableItemView {
        return when(type) {
            -5504 -> {
                SettingToggleView(requireContext(), onChanged = { entry: ConfirmationCard, enabled: Boolean -> onToggle(entry, enabled) }, layout = R.layout.re_molecule_setting_long_subtitle)
            }
            -1500 -> {
                HeaderViewHolder(requireContext())
            }
            -5502 -> {
                SettingsRow(requireContext()) { entry ->
                    // present a dialog depending on the action to perform
                    val action = entry.deactivationConfirmationTexts
                    // Callback rows without confirmation texts do nothing when tapped.
                    if (action != null) {
                        FragmentUtils.showDialogSafely(this,
                            DialogBuilder.DialogFactory.create(action, ActionCallback(entry))
                        )
                    }
                }
            }
            -5501 -> { SelectableRowView(requireContext()) }
            else -> {
                SettingToggleView(requireContext(), onChanged = { entry: ConfirmationCard, enabled: Boolean -> onToggle(entry, enabled) })
            }
        }
    }

    /**
     * Only IntentDialogItem entries react here, by starting their intent; all other items are
     * ignored.
     */
    override fun bindItem(item: Any?, viewHolder: ItemViewHolder, data: Item) {
        (item as? IntentDialogItem)?.let {
            startActivity(it.intent)
        }
    }

    protected open fun onToggle(link: ConfirmationCard, enabled: Boolean) {
        // present a dialog depending on the action to perform, if needed
        val action = link.deactivationConfirmationTexts
        // A confirmation is asked for only when switching off an entry that has confirmation
        // texts. Switching on, or an entry with no texts, acts at once.
        if (action != null && !enabled) {
            FragmentUtils.showDialogSafely(this, DialogBuilder.DialogFactory.create(action, object: DialogListener {

                // Records that onSuccess ran, so a cancel that follows a confirmation does not
                // redraw the list.
                private var confirmed = false

                override fun onSuccess(dialog: DialogFragment) {
                    confirmed = true
                    performAction(link, enabled)
                    onRowClicked(link)
                }

                override fun onFailure(dialog: DialogFragment) {
                    onRowLongClicked(link)
                }

                override fun onCancel(dialog: DialogFragment) {
                    if (!confirmed) {
                        // Re-binds the rows from the entry, which performAction has not changed,
                        // so the switch shows its old state again.
                        notifyDataChanged()
                    }
                }
            }))
        } else {
            performAction(link, enabled)
        }
    }

    /**
     * Handles the response to a ValidatedField's follow-up request. It stores the response as the
     * field's value, calls the owner's onLoaded hook, then redraws. On an error result it only
     * redraws.
     */
    class ActionLoader(private val action: ConfirmationCard,
                       private val owner: SettingsBaseFragment,
                       repository: ContactRepository,
                       host: ChildFragmentHost)
        : EventDispatcher3(repository, host)
    {
        override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
            (action as ValidatedField).value = event.response
            owner.onLoaded(requestId, event)
            owner.notifyDataChanged()
        }

        override fun dispatchEvent(requestId: RequestId, event: ResultEvent) {
            super.dispatchEvent(requestId, event)
            if (event is ErrorResult) {
                owner.notifyDataChanged()
            }
        }
    }

    private fun performAction(link: ConfirmationCard, value: Boolean) {
        when (link) {
            is ValidatedField -> {
                // valueMapper turns the new switch state into the request to run.
                val request = link.valueMapper.invoke(value)
                val loader = ActionLoader(link, this, ContactRepository(this), ChildFragmentHost(this))
                StreamCache.subscribe(request, loader)
            }
            is ToggleItem -> {
                link.setActive(value)

                if (link is SavedSettingItem) {
                    // The boolean is stored under the key returned by getValue(), and nothing is
                    // written if sharedPrefs is null. saveValue() runs afterwards either way.
                    AppSettings.instance.sharedPrefs?.edit()?.putBoolean(link.getValue(), value)?.apply()
                    link.saveValue()
                }

                // Switching a NavItem on deactivates its parent, if the parent is open.
                if (link is NavItem && value) {
                    if (link.parent.isOpen()) {
                        link.parent.setActive(false)
                    }
                }

                // Locked items need a redraw after setActive.
                if (link.isLocked()) {
                    notifyDataChanged()
                }

                // reload the activity when toggling young contract
                if (link is OperationsDetailsSetting && FeatureChecks.isYoungContract()) {
                    // The current activity is finished before the account feed intent is started
                    // from this fragment.
                    requireActivity().finish()
                    startActivity(FeedNavigation().buildIntent(LinkScheme.ACCOUNT))
                }
            }
            is IntentTarget -> {
                startActivity(link.intent)
            }
            else -> Unit
        }
    }

    /**
     * Open so subclasses can run steps before the list load, as SecureAuthFragment does.
     */
    protected open fun reload() {
        StreamCache.subscribe(createSettingsRequest(), loader)
    }

    /**
     * Hooks for subclasses. onRowClicked runs after a confirmed toggle, and onRowLongClicked when
     * the confirmation dialog fails. Both are empty by default.
     */
    protected open fun onRowClicked(row: ConfirmationCard) {  }

    protected open fun onRowLongClicked(row: ConfirmationCard) {  }
}
