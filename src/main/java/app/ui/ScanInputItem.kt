/*
 * Provides a form row holding a text input and a scan button, typed as a FormItem3 of String. The
 * value is read from and written to the EditText, and inflation sets the hint, labels the button
 * and wires it to launch the scanner with the fragment. Each text change forwards the full text to
 * every registered listener.
 */
package app.ui

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

open class ScanInputItem(
        @JvmField var fragment: Fragment,
        @LayoutRes layoutRes: Int,
        private val watermark: String?,
        title: String? = null
) : FormItem3<String>(layoutRes, title) {

    /**
     * Resolved through the bindView delegate, so the view is null before inflation.
     */
    private val editText by bindView<EditText>(R.id.spid_technical_input)

    private val scanButton by bindView<Button>(R.id.spid_technical_scan_bar_code_button)

    open fun findEditText(): EditText? = editText
    override fun getView(): View? = findEditText()

    /**
     * Reads editText directly, while setValue and getView go through the overridable
     * findEditText().
     */
    override fun getValue(): String? = (editText?.text?.toString())

    override fun setValue(value: String?) { findEditText()?.setText(value) }

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View {
        return super.inflate(inflater, parent).also {
            editText?.hint = watermark
            scanButton?.let { button ->
                button.text = Res.getString2(R.string.scan_barcode_action)

                button.setOnClickListener {
                    startScan()
                }
            }

            editText?.addTextChangedListener(object : EditTextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Every edit sends the whole current text, not the changed part.
                    listeners.forEach { it(s.toString()) }
                }
            })
        }
    }

    private fun startScan() {
        ScannerActivity.launchScanner(fragment)
    }
}
