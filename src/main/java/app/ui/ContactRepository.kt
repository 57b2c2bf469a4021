package app.ui

import android.content.Context
import android.provider.ContactsContract
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * The phone's contacts, and the error handler of a fragment's request: shows the error message
 * and runs [onClose] once the user closes it, or at once when the fragment is no longer added.
 */
class ContactRepository(
        private val fragment: Fragment? = null,
        private val onClose: ((ErrorResult) -> Unit)? = null
) : ErrorHandler2() {

    override fun onErrorEvent(event: ErrorResult) {
        val host = fragment
        if (host == null || !host.isAdded) {
            onClose?.invoke(event)
            return
        }
        val message = event.returnMessage ?: host.getString(R.string.re_error_generic_text)
        InfoDialog.create(message, host.context).apply {
            setListener(object : TxCallbacks {
                // BaseDialog tells its dismissal through onAttach, and its showing through onDetach.
                override fun onAttach(host: BaseDialog) {
                    onClose?.invoke(event)
                }

                override fun onDetach(host: BaseDialog) = AnimUtils.logDebug("request error shown")
            })
        }.showDialog(host.childFragmentManager, "CONTACT_ERROR", true)
    }

    /**
     * Reads the contacts that have at least one phone number that parses; each contact's first
     * number is its selected one.
     */
    fun loadContacts(context: Context): ArrayList<ContactItem> {
        val names = LinkedHashMap<Long, String>()
        val numbers = HashMap<Long, ArrayList<ParsedPhoneNumber>>()
        context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER),
                null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                val number = cursor.getString(2)?.let { ParsedPhoneNumber.parseOrNull(it) } ?: continue
                names.getOrPut(id) { cursor.getString(1) ?: "" }
                numbers.getOrPut(id) { ArrayList() }.add(number)
            }
        }
        val contacts = ArrayList<ContactItem>()
        for ((id, name) in names) {
            val phones = numbers[id] ?: continue
            contacts.add(ContactItem(name, phones, contactId = id, selectedNumber = phones[0]))
        }
        return contacts
    }

    /** The same contact of the phone book, whichever of its numbers is selected. */
    fun isSameContact(first: ContactItem, second: ContactItem): Boolean =
            first.contactId == second.contactId && first.name == second.name
}
