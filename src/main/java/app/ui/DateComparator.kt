/*
 * Orders notifications newest first by handing their inner dates to the delegate in swapped order.
 */
package app.ui

import java.util.Comparator
import java.util.Date

class DateComparator(val delegate: Comparator<Date?>) : Comparator<Notification> {

    override fun compare(o1: Notification, o2: Notification) = delegate.compare(o2.date?.date, o1.date?.date)

}
