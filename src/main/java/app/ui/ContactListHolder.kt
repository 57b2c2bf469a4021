/*
 * Wraps a mutable contact list so that one event can carry it.
 */
package app.ui

import java.util.ArrayList

class ContactListHolder(val contactList: ArrayList<ContactItem>)
