/*
 * Shows a barcode as a bitmap and sizes itself from the barcode format. Setting either type or
 * value stores it in a private field. It then passes both current fields and a render callback to
 * AccountRepository.observe. The callback encodes the pair with BarcodeEncoder and installs the
 * result as a drawable. onMeasure reads the stored format to work out the height when the parent
 * does not fix it.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.google.zxing.BarcodeFormat
import kotlin.jvm.JvmName
import kotlin.math.roundToInt

class BarcodeImageView : AppCompatImageView {

    private var barcodeFormat: BarcodeFormat? = null
    private var barcodeValue: String? = null

    constructor(context: Context) : super(context) {
        // Every constructor sets FIT_XY, so the bitmap is stretched to the view bounds however the
        // view is created.
        scaleType = ImageView.ScaleType.FIT_XY
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        scaleType = ImageView.ScaleType.FIT_XY
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        scaleType = ImageView.ScaleType.FIT_XY
    }

    @set:JvmName("setType")
    var type: BarcodeFormat? = null
        set(format) {
            barcodeFormat = format
            // Both fields are passed on every change, so the callback gets the latest value and
            // format whichever setter ran last; its parameters are non-null.
            AccountRepository.observe(barcodeValue, barcodeFormat) { a, b -> renderBarcode(a, b) }
        }

    @set:JvmName("setValue")
    var value: String? = null
        set(value) {
            barcodeValue = value
            AccountRepository.observe(barcodeValue, barcodeFormat) { a, b -> renderBarcode(a, b) }
        }

    private fun renderBarcode(value: String, format: BarcodeFormat) {
        val bitmap = BarcodeEncoder.encode(value, format)
        val bitmapDrawable = BitmapDrawable(context.getResources(), bitmap)
        // With filtering off, barcode edges stay hard instead of blurring when FIT_XY scales the
        // bitmap.
        bitmapDrawable.isFilterBitmap = false
        setImageDrawable(bitmapDrawable)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = Math.min(MeasureSpec.getSize(widthMeasureSpec), maxWidth)
        var height = Math.max(MeasureSpec.getSize(heightMeasureSpec), getSuggestedMinimumHeight())
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact height spec the height follows the width: a width of 400 with a
            // factor of 0.25 gives 100.
            height = (BarcodeEncoder.widthFactor(barcodeFormat) * width).roundToInt()
        }

        setMeasuredDimension(width, height)
    }
}
