/*
 * Holds a contact's name and parsed phone numbers, plus mutable selection state, as a
 * Java-serializable value.
 */
package app.ui

import java.io.Serializable
import java.util.ArrayList

data class ContactItem (
    val name: String,
    val phoneNumbers: ArrayList<ParsedPhoneNumber>,
    var isSelected: Boolean = false,
    val contactId: Long? = null,
    var selectedNumber: ParsedPhoneNumber,
    var contactQuery: String? = null) : Serializable
