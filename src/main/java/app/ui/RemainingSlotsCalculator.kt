/*
 * Gives the free selection slots as the maximum minus the selected count; for example, max 5 with
 * 2 picked gives 3.
 */
package app.ui

import java.util.ArrayList

internal object RemainingSlotsCalculator : Function2<Int, ArrayList<ContactItem>, Int> {
    override fun invoke(maxSelectableContacts: Int, selectedContacts: ArrayList<ContactItem>) =
        maxSelectableContacts - selectedContacts.size
}
