/*
 * Lets the user pick contacts with mobile numbers, up to a maximum, and returns the picks to the
 * calling activity. On create it subscribes the presenter to a contact stream, and
 * ContactListResponseHandler then calls removeDuplicates and rebuildItems. Those fill the rows
 * with an optional count row, a section header and one row per contact. bindItem toggles a
 * contact's selection, adding it to or removing it from the selected list passed in the arguments,
 * and asks for a number first when the contact has several. The search view filters rows by name,
 * and the confirm button sends the selected list back and finishes the activity.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import com.cic_prod.epasal.R
import java.util.ArrayList

@Suppress("UNCHECKED_CAST")
class ContactSelectionFragment : RecyclerFragment(), SearchView.OnQueryTextListener {

    private val layoutResId = R.layout.re_fragment_selection_recycler_layout
    /**
     * This list is changed in place as contacts are picked or dropped, and the same list object is
     * returned as the result.
     */
    private val selectedContactsArg by lazy { arguments?.getSerializable("EXTRA_ALREADY_SELECTED_CONTACT_LIST") as ArrayList<ContactItem>? }
    /**
     * Null when there are no arguments; Bundle.getInt gives 0 when the arguments exist but lack
     * the key.
     */
    private val maxContactsArg by lazy { arguments?.getInt("EXTRA_MAXIMUM_CONTACTS_SELECTABLE") }
    override val layoutRes = R.layout.re_fragment_selection_recycler_layout
    /**
     * Holds the list left after removeDuplicates; searches filter from it, and it alone decides
     * whether confirm is enabled.
     */
    internal var contacts = arrayListOf<ContactItem>()
    private var listItems = arrayListOf<Item>()
    private var selectedCount = 0
    private var confirmButton: Button? = null
    /**
     * RefreshAction calls loadContacts again when given an ErrorResult, EmptyListPredicate decides
     * whether the list counts as empty, and ContactEmptyTitleProvider supplies the empty text.
     */
    private val presenter by lazy {
        ContactListResponseHandler(
            this,
            EnrolmentFetcher(this, RefreshAction(this)),
            ShimmerLoader(this, R.layout.re_fragment_list_icon_texts_shimmer),
            PagingLoader(this, EmptyListPredicate(this), ContactEmptyTitleProvider(this))
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadContacts()
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.createView(inflater, container, savedInstanceState)
        // When the layout has no lisa_button view, confirmButton stays null and every enable
        // update does nothing.
        confirmButton = view.findViewById<Button>(R.id.lisa_button)?.apply {
            text = getString(2131887716)
            setOnClickListener(::onConfirmClicked)
        }
        selectedCount = selectedContactsArg?.count { it.isSelected } ?: 0
        updateConfirmEnabled()
        return view
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // A null query shows every contact; otherwise names are matched by case-insensitive
        // substring, e.g. "an" matches "Anna" and "Dan".
        val filtered = if (newText != null) {
            contacts.filter { it.name.contains(newText, ignoreCase = true) }
        } else {
            contacts
        }
        filtered.forEach { it.contactQuery = newText }
        rebuildItems(filtered as ArrayList<ContactItem>)
        return true
    }

    /**
     * Submitting adds nothing, because filtering already happens on each text change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = true


    private fun onConfirmClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        returnSelectedContacts()
    }

    /**
     * Logs an analytics event, then returns the argument list as EXTRA_SELECTED_CONTACT_LIST with
     * RESULT_OK and closes the host activity.
     */
    private fun returnSelectedContacts() {
        AnalyticsTracker.trackEventRes(
            2131886755,
            2131886705,
            2131886979,
            2131887043,
            2131887195,
            2131887152
        )
        val activity: FragmentActivity = requireActivity()
        val resultIntent = Intent().apply {
            // Throws when the arguments carry no selected list.
            putExtra("EXTRA_SELECTED_CONTACT_LIST", selectedContactsArg!!)
        }
        activity.setResult(Activity.RESULT_OK, resultIntent)
        activity.finish()
    }

    /**
     * View types match the codes rebuildItems gives its rows: -1500 for the header, -5600 for the
     * count row shown as a search cell, and any other code for a contact card.
     */
    override fun newViewHolder(viewType: Int): BindableItemView {
        return when (viewType) {
            -1500 -> HeaderViewHolder(context)
            -5600 -> SearchCell(requireContext(), this)
            else -> object : MenuCardBase(requireContext()) {
                override fun bind(item: Any?, selectable: SelectableItem) {
                    (item as? ContactItem)?.let {
                        setTitle(it.name)
                        setSubtitle(it.selectedNumber.format(PhoneFormatters.formatter))
                    }
                }
            }
        }
    }

    override fun bindItem(data: Any?, holder: ItemViewHolder, item: Item) {
        val contact = data!! as ContactItem
        // A selected contact is unselected and removed. An unselected one is added only if there
        // is room and its number is a valid mobile number.
        if (contact.isSelected) {
            contact.isSelected = false                        /* Contact was already selected */
            // Matching uses isSameContact rather than equality, because an entry added through the
            // number picker is a copy carrying a different selectedNumber.
            selectedContactsArg?.firstOrNull { selectedContact -> ContactRepository().isSameContact(selectedContact, contact) }?.let { selectedContactsArg?.remove(it) }
        } else {                                                            /* Contact is not selected */
            val selectedContacts = selectedContactsArg
            // The list is full when its size equals the maximum. For example, max 5 with 5 picked
            // shows the limit dialog and returns before updateCounter runs.
            if (selectedContactsArg?.size == maxContactsArg) {
                FragmentUtils.showDialogSafely(
                    this, Dialogs.messageDialog(message = getString(2131887757), positiveButton = getString(2131887636))
                )
                return
            }
            if (contact.phoneNumbers.size > 1) {
                val dialogMessage = getString(2131887772)
                // One choice is built for each number, with the number's formatted text as the
                // label.
                val phoneItems = contact.phoneNumbers.map { Item(-5501, it.format(PhoneFormatters.formatter), true) } as ArrayList<Item>
                FragmentUtils.showDialogSafely(
                    this, Dialogs.selectionDialog(context, contact.name, dialogMessage, phoneItems) { _, key ->
                        val selectedNumber = ParsedPhoneNumber.parseOrNull(key!! as String)
                        if (selectedNumber != null) {
                            if (!selectedNumber.isValid || !selectedNumber.isMobile) {
                                FragmentUtils.showDialogSafely(
                                    this,
                                    Dialogs.messageDialog(
                                        message = MessageBuilder.fromResource(2131887756).putText("phoneNumber", selectedNumber.format(PhoneFormatters.formatter)).toString(),
                                        positiveButton = getString(2131887636)
                                    )
                                )
                            } else {
                                // Only on this path is the picked number stored on the contact,
                                // and the selected list receives a copy that carries it.
                                contact.isSelected = true
                                contact.selectedNumber = selectedNumber
                                contact.let {
                                    selectedContactsArg?.add(
                                        it.copy(selectedNumber = selectedNumber)
                                    )
                                }
                                // This runs later inside the dialog callback, after the method's
                                // final updateCounter has already run, so the counts refresh again
                                // once a number is chosen.
                                updateCounter()
                            }
                        } else {
                            FragmentUtils.showDialogSafely(
                                this,
                                Dialogs.messageDialog(
                                    message = MessageBuilder.fromResource(2131887756).putText("phoneNumber", key as String).toString(),
                                    positiveButton = getString(2131887636)
                                )
                            )
                        }
                    }
                )
            } else {
                // A contact with a single number is added as it is, without a copy, but only when
                // that number is both mobile and valid.
                if (contact.selectedNumber.isMobile && contact.selectedNumber.isValid) {
                    contact.isSelected = true
                    selectedContacts?.add(contact)
                } else {
                    FragmentUtils.showDialogSafely(
                        this,
                        Dialogs.messageDialog(
                            message = MessageBuilder.fromResource(2131887756).putText(
                                "phoneNumber",
                                contact.selectedNumber.format(PhoneFormatters.formatter)
                            ).toString(),
                            positiveButton = getString(2131887636)
                        )
                    )
                }
            }
        }
        // Also runs after an unselect and right after the number dialog is shown, so a removal
        // shows in the counts at once.
        updateCounter()
    }

    // Filters ContactList with Selection List
    internal fun removeDuplicates(list: ArrayList<ContactItem>): ArrayList<ContactItem> {
        // updatedList is the same object as the caller's list, so the response list is changed in
        // place; each selected contact removes at most its first match.
        val updatedList = list
        selectedContactsArg?.forEach { contact: ContactItem ->
            updatedList.firstOrNull { magneticContacts ->
                ContactRepository().isSameContact(contact, magneticContacts)
            }?.let {
                updatedList.remove(it)
            }
        }
        return sortByPhoneNumbers(updatedList)
    }

    // Drops non-mobile numbers, and contacts whose only number is not mobile
    private fun sortByPhoneNumbers(list: ArrayList<ContactItem>): ArrayList<ContactItem> {
        // Iterators are used so that items can be removed during the loop. For example, numbers
        // [home, mobile] with home selected end as [mobile] with mobile selected, and a contact
        // with only [home] is dropped.
        val contactIterator = list.iterator()
        while (contactIterator.hasNext()) {
            val contact = contactIterator.next()
            val numberIterator = contact.phoneNumbers.iterator()
            while (numberIterator.hasNext()) {
                val phoneNumber = numberIterator.next()
                if (!phoneNumber.isMobile) {
                    if (contact.phoneNumbers.size > 1) {
                        // The replacement can itself be non-mobile and be moved on again. For
                        // example, [home, work, mobile] with home selected ends as [mobile], while
                        // [home, work] ends with the whole contact removed.
                        if (phoneNumber == contact.selectedNumber) contact.selectedNumber = contact.phoneNumbers.first { it != phoneNumber }
                        numberIterator.remove()
                    } else {
                        contactIterator.remove()
                    }
                }
            }
        }
        return list
    }

    internal fun rebuildItems(filteredContacts: ArrayList<ContactItem>) {
        listItems.clear()
        // The count row is added only when safeLet yields a result from the max and the selected
        // list; RemainingSlotsCounter gives for example 3 for max 5 with 2 picked.
        AccountRepository.safeLet(maxContactsArg, selectedContactsArg, RemainingSlotsCounter)?.let { remaining ->
            listItems.add(
                Item(
                    -5600,
                    buildCountTitle(remaining),
                    false
                )
            )
        }
        listItems.add(Item(-1500, getString(2131887769), false))
        listItems.addAll(filteredContacts.map { Item(-5501, it, !it.isSelected) })
        replaceItems(listItems)
    }

    internal fun loadContacts() {
        // With no attached activity nothing is subscribed, so no rows load.
        activity?.let { act ->
            StreamCache.subscribe(ContactStreamProvider().createContactStream(act), presenter)
        }
    }

    private fun updateCounter() {
        // Recomputes the remaining slots with RemainingSlotsCalculator and writes the new title
        // into the existing count row.
        AccountRepository.safeLet(maxContactsArg, selectedContactsArg, RemainingSlotsCalculator)?.let { remaining ->
            updateCountTitle(remaining)
        }
        updateEmptyState()
        updateConfirmEnabled()
    }

    private fun buildCountTitle(count: Int): String {
        // A count of 2 or more fills the count into a message, 1 has its own string, and 0 or less
        // reuses the text of the full-list dialog.
        return when {
            count > 1 -> MessageBuilder.fromText(getString(2131887770)).putNumber("maxNumberContact", count).toString()
            count == 1 -> getString(2131887771)
            else -> getString(2131887757)
        }
    }

    private fun updateCountTitle(count: Int) {
        // Only the row's tag changes; replaceItems is not called here.
        listItems.firstOrNull { it.code == -5600 }?.let {
            it.tag = buildCountTitle(count)
        }
    }

    private fun updateConfirmEnabled() {
        // Contacts that came in selected through the arguments were removed by removeDuplicates,
        // so they do not enable the button.
        confirmButton?.isEnabled = contacts.any { it.isSelected }
    }
}
