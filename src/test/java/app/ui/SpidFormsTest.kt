package app.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The transfer form, reached from the home screen's floating button, sent back to the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp") // every row of the screen on it at once
class SpidFormsTest : SpidSession() {


    private inline fun <reified T : View> all(activity: Activity): List<T> = views(activity.window.decorView).filterIsInstance<T>()

    private fun started(activity: Activity): Intent {
        var intent: Intent? = null
        await { intent = shadowOf(activity).nextStartedActivity; intent != null }
        return intent!!
    }

    /** The home screen, opened from its SPID link, then its floating button: the transfer form. */
    private fun openForm(): Activity {
        val link = SpidLink("spid/screen", LinkKind.RELATIVE, parameters = hashMapOf("screen" to "home"))
        // The intent a notification or the news feed builds for a link.
        val loading = Robolectric.buildActivity(SpidLinkLoadingActivity::class.java, SpidLink.createIntent(link)).setup().get()
        val home = start(shadowOf(loading).nextStartedActivity) { a -> all<ExtendedFloatingActionButton>(a).isNotEmpty() }
        all<ExtendedFloatingActionButton>(home).single { it.text == "New transfer" }.performClick()
        return start(started(home)) { a -> all<TextView>(a).any { it.text == "Send" } }
    }

    private fun field(form: Activity, index: Int) = all<EditText>(form).filter { it.id == R.id.input_ET }[index]

    private fun dateField(form: Activity) = all<TextView>(form).single { it.id == R.id.lisa_form_item_input }

    private fun send(form: Activity) = all<TextView>(form).single { it.text == "Send" }

    /** The error shown in the item of the field at [index]. */
    private fun errorBeside(form: Activity, index: Int): String? = errorBeside(field(form, index))

    private fun errorBeside(field: View): String? {
        var item: View = field
        while (item.findViewById<TextView>(R.id.spid_technical_error) == null) item = item.parent as View
        return item.findViewById<TextView>(R.id.spid_technical_error).takeIf { it.isShown && it.text.isNotEmpty() }?.text?.toString()
    }

    @Test
    fun filledFormIsSentAndTheAnswerShown() {
        val form = openForm()
        assertEquals("New transfer", form.title)
        type(field(form, 0), "Claire Dubois")
        type(field(form, 1), "250")
        await { send(form).isEnabled }
        send(form).performClick()
        val answer = start(started(form)) { a -> all<TextView>(a).any { it.text == "250.00 EUR to Claire Dubois" && it.isShown } }
        assertTrue(all<TextView>(answer).any { it.text == "From Current account, balance after: 1270.40 EUR" })
    }

    @Test
    fun serverValidationErrorIsShownBesideItsField() {
        val form = openForm()
        type(field(form, 1), "99999")
        await { errorBeside(form, 1) != null }
        assertEquals("Above your balance of 1520.40 EUR", errorBeside(form, 1))
        assertEquals(null, errorBeside(form, 0))
    }

    /** Sending with the beneficiary empty is refused before any request; the field's own error shows beside it. */
    @Test
    fun emptyRequiredFieldIsRefusedBeforeSending() {
        val form = openForm()
        type(field(form, 1), "250")
        await { send(form).isEnabled }
        send(form).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Beneficiary is required", errorBeside(form, 0))
        assertEquals(null, shadowOf(form).nextStartedActivity)
    }

    /** The amount's keyboard takes digits and the decimal point only: typed letters are refused. */
    @Test
    fun amountRefusesLetters() {
        val amount = field(openForm(), 1)
        for (key in listOf(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5)) {
            amount.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            amount.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        }
        assertEquals("12.5", amount.text.toString())
    }

    /** A date picked in the past is out of the range the server takes: its error shows beside the date. */
    @Test
    fun dateOutOfRangeIsRefused() {
        val form = openForm()
        var dateItem: View = dateField(form)
        while (!dateItem.hasOnClickListeners()) dateItem = dateItem.parent as View
        dateItem.performClick()
        ShadowLooper.idleMainLooper()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2020, 0, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { errorBeside(dateField(form)) != null }
        assertEquals("Date out of range: from today to a year ahead", errorBeside(dateField(form)))
        // The picked date shows once, as the form's formatter gives it.
        assertEquals(listOf("15/01/2020"), views(dateItem).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() })
    }
}
