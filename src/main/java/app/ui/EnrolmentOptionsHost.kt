/*
 * Hosts EnrolmentOptionsFragment in a single-fragment activity with a resource-based title.
 */
package app.ui

class EnrolmentOptionsHost : SingleFragmentActivity(EnrolmentOptionsFragment::class.java, { ResourceStrings.getString(2131888638) })
