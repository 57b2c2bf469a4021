package app.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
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
import org.robolectric.shadows.ShadowLooper

/** Rules of the shared form and list framework that a job stands on, through the app's own screens. */
@RunWith(RobolectricTestRunner::class)
class FormFrameworkTest {

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private inline fun <reified T : View> all(view: View): List<T> = views(view).filterIsInstance<T>()

    /** The password change form, opened as the settings list opens it, refuses an empty current password. */
    @Test
    fun formRefusesEmptyRequiredField() {
        val activity = Robolectric.buildActivity(PasswordChangeActivity::class.java, PasswordChangeActivity.createIntent()).setup().get()
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        val (current, newPassword, confirm) = all<EditText>(root).filter { it.id == R.id.input_ET }
        type(newPassword, "Kq7mWz2p")
        type(confirm, "Kq7mWz2p")
        val submit = all<Button>(root).first { it.text == activity.getString(R.string.re_password_submit_button) }
        assertTrue(submit.isEnabled)
        submit.performClick()
        ShadowLooper.idleMainLooper()

        // input_ET sits in its input_TIL: the error is on the field's enclosing TextInputLayout.
        val error = { input: EditText -> generateSequence(input.parent as View?) { it.parent as? View }.filterIsInstance<TextInputLayout>().first().error }
        assertEquals(activity.getString(R.string.re_password_current_is_empty), error(current))
        assertNull(error(newPassword))
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** The contact picker, opened through its host's launcher, shows its empty state when the phone has no contacts. */
    @Test
    fun listShowsEmptyState() {
        val args = Bundle().apply {
            putSerializable("EXTRA_ALREADY_SELECTED_CONTACT_LIST", arrayListOf<ContactItem>())
            putInt("EXTRA_MAXIMUM_CONTACTS_SELECTABLE", 5)
        }
        val intent = SingleFragmentActivity5.createIntent(RuntimeEnvironment.getApplication(), ContactSelectionScreen::class.java, fragmentArgs = args)
        val activity = Robolectric.buildActivity(ContactSelectionScreen::class.java, intent).setup().get()
        val empty = activity.getString(2131887719)
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end && all<TextView>(activity.window.decorView).none { it.text == empty }) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        val list = all<RecyclerView>(activity.window.decorView).single()
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(all<TextView>(list).any { it.text == empty && it.isShown })
    }
}
