/*
 * Does the same subtraction as RemainingSlotsCalculator for the count row built in rebuildItems;
 * for example, max 4 with 4 picked gives 0.
 */
package app.ui

import java.util.ArrayList

internal object RemainingSlotsCounter : Function2<Int, ArrayList<ContactItem>, Int> {
    override fun invoke(maxContacts: Int, pickedUpContacts: ArrayList<ContactItem>): Int =
        maxContacts - pickedUpContacts.size
}
