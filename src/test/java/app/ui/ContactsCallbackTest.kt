package app.ui

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Picking a contact's phone number and booking a web-callback slot. */
@RunWith(RobolectricTestRunner::class)
class ContactsCallbackTest : ServerTest() {

    /** The phone book: rows of the phone-number table (contact id, name, number). */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER)).apply { rows.forEach { addRow(it) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            val rows = listOf(
                arrayOf<Any?>(1L, "Alice Martin", "+33 6 12 34 56 78"),
                arrayOf<Any?>(2L, "Bernard Petit", "+33 1 42 68 53 00"),
                arrayOf<Any?>(3L, "Chloé Roux", null),
                arrayOf<Any?>(4L, "David Alix", "+33 1 42 68 53 01"),
                arrayOf<Any?>(4L, "David Alix", "+33 7 81 23 45 67"))
        }
    }

    private inline fun <reified T : View> all(activity: Activity): List<T> = views(activity.window.decorView).filterIsInstance<T>()

    private fun openContacts(): Activity {
        Robolectric.setupContentProvider(PhoneBook::class.java, "com.android.contacts")
        val args = Bundle().apply {
            putSerializable("EXTRA_ALREADY_SELECTED_CONTACT_LIST", arrayListOf<ContactItem>())
            putInt("EXTRA_MAXIMUM_CONTACTS_SELECTABLE", 5)
        }
        val intent = SingleFragmentActivity5.createIntent(RuntimeEnvironment.getApplication(), ContactSelectionScreen::class.java, fragmentArgs = args)
        return Robolectric.buildActivity(ContactSelectionScreen::class.java, intent).setup().get()
    }

    /** The names of the contacts listed, as the list's adapter holds them. */
    private fun rowTitles(activity: Activity) =
        (all<RecyclerView>(activity).single().adapter as RecyclerBaseAdapter).items.mapNotNull { (it.tag as? ContactItem)?.name }

    /** The picker lists the phone book's mobile numbers; the contact tapped is handed back to the screen that asked. */
    @Test
    fun picksContactNumber() {
        val activity = openContacts()
        awaitValue("contact rows") { rowTitles(activity).takeIf { it.isNotEmpty() } }
        val alice = all<MenuCardBase>(activity).first { it.title == "Alice Martin" }
        alice.performClick()
        ShadowLooper.idleMainLooper()
        val confirm = activity.findViewById<Button>(R.id.lisa_button)
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        @Suppress("UNCHECKED_CAST")
        val picked = shadowOf(activity).resultIntent.getSerializableExtra("EXTRA_SELECTED_CONTACT_LIST") as ArrayList<ContactItem>
        assertEquals(listOf("Alice Martin"), picked.map { it.name })
        assertEquals("+33612345678", picked.single().selectedNumber.format(PhoneFormatters.formatter).replace(" ", ""))
    }

    /** Without a number, or with only a landline, a contact is not listed; a landline beside a mobile is dropped; typing filters by name. */
    @Test
    fun listsMobilesAndFiltersByName() {
        val activity = openContacts()
        awaitValue("contact rows") { rowTitles(activity).takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Alice Martin", "David Alix"), rowTitles(activity))

        all<SearchView>(activity).single().setQuery("ALI", false)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Alice Martin", "David Alix"), rowTitles(activity))
        all<SearchView>(activity).single().setQuery("dav", false)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("David Alix"), rowTitles(activity))
    }

    private fun openCallback(): Activity {
        val intent = CallbackScreen.createIntent(RuntimeEnvironment.getApplication(), "Call me", "APP")
        return Robolectric.buildActivity(CallbackScreen::class.java, intent).setup().get()
    }

    /** Lays a list out on a tall page, as scrolling to it would. */
    private fun layOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 5000)
    }

    /** The slots of the first day offered, as the screen lists them. */
    private fun slots(activity: Activity): RecyclerView {
        val days = layOut(awaitValue("days") { activity.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } })
        if (activity.findViewById<RecyclerView>(R.id.timeslot_recycler) == null) {
            // The first day is opened unless an immediate call comes first: the user taps the first day.
            val first = (days.adapter as RecyclerBaseAdapter).items.indexOfFirst { !(it.tag as WebCallbackDay).isImmediate() }
            views(days.findViewHolderForAdapterPosition(first)!!.itemView).filterIsInstance<BindableItemView>().first().performClick()
            ShadowLooper.idleMainLooper()
            layOut(days)
        }
        return layOut(awaitValue("time slots") { activity.findViewById<RecyclerView>(R.id.timeslot_recycler) })
    }

    private fun slotStarts(activity: Activity) =
        (slots(activity).adapter as RecyclerBaseAdapter).items.map { (it.tag as WebCallbackSchedule).start.date }

    private fun pickFirstSlot(activity: Activity, phone: String) {
        views(slots(activity).getChildAt(0)).filterIsInstance<BindableItemView>().first().performClick()
        type(all<EditText>(activity).first { it.hint == activity.getString(R.string.hint_phone) }, phone)
        ShadowLooper.idleMainLooper()
    }

    private fun submit(activity: Activity) = all<Button>(activity).first { it.text == activity.getString(R.string.button_submit) }

    /** A free slot of the first day is booked with the number typed; the confirmation screen follows. */
    @Test
    fun booksCallbackSlot() {
        val activity = openCallback()
        pickFirstSlot(activity, "0612345678")
        assertTrue(submit(activity).isEnabled)
        submit(activity).performClick()
        val next = awaitValue("confirmation") { shadowOf(activity).nextStartedActivity }
        assertEquals(ConfirmActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }

    /** A slot booked meanwhile is refused; the free slots offered next leave it out; an empty phone keeps the form from sending. */
    @Test
    fun takenSlotIsRefusedAndLeftOut() {
        val first = openCallback()
        val second = openCallback()
        val taken = slotStarts(first).first()
        pickFirstSlot(first, "0612345678")
        pickFirstSlot(second, "0698765432")
        submit(first).performClick()
        awaitValue("first booking") { shadowOf(first).nextStartedActivity }

        submit(second).performClick()
        awaitValue("refusal") { ShadowDialog.getLatestDialog()?.let { views(it.window!!.decorView) }?.filterIsInstance<TextView>()?.firstOrNull { it.text.contains("not available") } }
        assertFalse(second.isFinishing)
        assertNull(shadowOf(second).nextStartedActivity)

        val third = openCallback()
        assertFalse(slotStarts(third).contains(taken))
        pickFirstSlot(third, "")
        assertFalse(submit(third).isEnabled)
    }
}
