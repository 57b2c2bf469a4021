/*
 * Keeps a TextView's text size fitted to its width. Refits run on every text change, on every
 * width change, and on every setter call. Each refit binary-searches between the minimum size and
 * baseSize, measuring candidates with a StaticLayout. applySize sets the result in pixels with the
 * fitting flag raised, so text-size calls made meanwhile are ignored.
 */
package app.ui

import android.text.Editable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

/**
 * Shrinks the text of a [TextView] until it fits the view's width in its maximum number of lines,
 * never above the text size set on the view ([baseSize]) nor below a minimum size. The fitted size
 * is searched to within [setPrecision] pixels.
 */
class Net private constructor(private val view: TextView) {

    /** Told when the fitted size changes. */
    interface Callback {
        fun onTextSizeChange(oldSize: Float, newSize: Float)
    }

    /**
     * Scratch paint reused by each measurement after copying the view's current paint.
     */
    private val paint = TextPaint()
    private var callback: Callback? = null
    private var sizeToFit = true
    private var maxLines = 1
    private var precision = DEFAULT_PRECISION
    private val minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, view.resources.displayMetrics)
    /**
     * True only while applySize sets the view's size; refit and setTextSize return at once then.
     */
    private var fitting = false

    /** The size set on the view; the fitted size never exceeds it. */
    var baseSize: Float = view.textSize
        private set

    init {
        // TextView reports no line limit as Int.MAX_VALUE; that case, like zero or negative
        // values, falls back to one line.
        maxLines = view.maxLines.takeIf { it in 1 until Int.MAX_VALUE } ?: 1
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = refit()
        })
        // Only a change of width refits; a change of height alone does not.
        view.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (right - left != oldRight - oldLeft) refit()
        }
    }

    fun target(callback: Callback?): Net = apply { this.callback = callback }

    fun setTextSize(unit: Int, size: Float) {
        // Ignored during applySize, so the fitted pixel size never replaces baseSize.
        if (fitting) return
        baseSize = TypedValue.applyDimension(unit, size, view.resources.displayMetrics)
        refit()
    }

    fun setMaxLines(lines: Int) {
        maxLines = lines
        refit()
    }

    fun setSizeToFit(sizeToFit: Boolean) {
        this.sizeToFit = sizeToFit
        // Turning fitting off restores the unshrunk base size.
        if (sizeToFit) refit() else applySize(baseSize)
    }

    fun setMaxTextSize(size: Float) {
        // Taken as pixels as given; zero or negative sizes are ignored.
        if (size > 0f) {
            baseSize = size
            refit()
        }
    }

    fun setPrecision(precision: Float) {
        this.precision = if (precision > 0f) precision else DEFAULT_PRECISION
        refit()
    }

    private fun refit() {
        if (!sizeToFit || fitting) return
        val width = view.width - view.paddingLeft - view.paddingRight
        val text = view.text
        // With no laid-out width yet or no text, the current size stays.
        if (width <= 0 || text.isNullOrEmpty()) return
        var low = minTextSize
        var high = baseSize
        // When the base size fits it is kept. Otherwise low always holds the largest size known to
        // fit. For example, min 16, base 40 and precision 0.5 take six halvings (24 down to
        // 0.375).
        if (fits(text, high, width)) {
            low = high
        } else {
            while (high - low > precision) {
                val middle = (low + high) / 2
                if (fits(text, middle, width)) low = middle else high = middle
            }
        }
        // When nothing fits, low stays at the minimum size, so the text may still overflow.
        applySize(low)
    }

    private fun fits(text: CharSequence, size: Float, width: Int): Boolean {
        paint.set(view.paint)
        paint.textSize = size
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(view.includeFontPadding)
            .build()
        // Widths are checked as well as the line count, since a word that cannot be broken can
        // overrun a line.
        return layout.lineCount <= maxLines && (0 until layout.lineCount).all { layout.getLineWidth(it) <= width }
    }

    private fun applySize(size: Float) {
        val oldSize = view.textSize
        // An unchanged size skips the callback.
        if (oldSize == size) return
        fitting = true
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        fitting = false
        callback?.onTextSizeChange(oldSize, size)
    }

    companion object {
        private const val DEFAULT_PRECISION = 0.5f
        private const val MIN_TEXT_SIZE_SP = 8f

        /**
         * Fits the text of [view], built with [attrs] and [defStyleAttr]; its maximum number of
         * lines (android:maxLines) bounds the fitted text.
         */
        @JvmStatic
        fun supply(view: TextView, attrs: AttributeSet?, defStyleAttr: Int): Net {
            val array = view.context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxLines), defStyleAttr, 0)
            val lines = array.getInt(0, view.maxLines)
            array.recycle()
            // A line limit given in the attributes overrides the one read from the view; an
            // unlimited value keeps it.
            return Net(view).apply { if (lines in 1 until Int.MAX_VALUE) maxLines = lines }
        }
    }
}
