/*
 * Pairs a barcode image with a text line that shows its content, both driven by a type string and
 * a value. Each setter stores its input and calls refresh. refresh looks up a BarcodeSpec for the
 * type and decides whether the text is shown. It adds an EAN-13 checksum when BarcodeEncoder
 * reports one is needed, then pushes the format and value into the child BarcodeImageView.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.cic_prod.epasal.R
import com.google.zxing.BarcodeFormat
import kotlin.jvm.JvmName

class BarcodeRowView : RelativeLayout {

    private val barcodeImageView  by lazy { findViewById<BarcodeImageView>(R.id.barcode_image) }
    private val contentTextView by lazy { findViewById<TextView>(androidx.transition.R.id.content) }

    private var barcodeType: String? = null

    private var barcodeValue: String? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    @set:JvmName("setValue")
    var value: String? = null
        set(value) {
            barcodeValue = value
            refresh()
        }

    @set:JvmName("setType")
    var type: String? = null
        set(type) {
            barcodeType = type
            refresh()
        }

    private fun refresh() {
        val spec = BarcodeSpec.forType(barcodeType)

        // When no spec matches the type, the content text stays visible.
        contentTextView?.setVisible(spec?.displayContent ?: true)

        if(barcodeValue != null && spec?.format == BarcodeFormat.EAN_13 && BarcodeEncoder.needsChecksum(barcodeValue!!)) {
            // Assigning through the setter re-enters refresh with the checksummed value. When the
            // outer call resumes, barcodeValue already holds that value.
            this.value = BarcodeEncoder.withChecksum(barcodeValue!!)
        }
        barcodeImageView?.apply {
            type = spec?.format
            // Inside apply, type and value resolve to the image view's own properties, so the
            // row's value needs the explicit label.
            value = this@BarcodeRowView.barcodeValue
        }
        contentTextView?.text = barcodeValue
    }
}
