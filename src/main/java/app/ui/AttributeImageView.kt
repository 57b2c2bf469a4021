/*
 * Image view that reads one boolean styled attribute when it is built from XML and exposes it
 * read-only through isEnabledAttribute.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A simple Image View to store custom attribute values that don't have a base implementation.
 */
open class AttributeImageView : AppCompatImageView {
    private var enabled: Boolean = false

    val isEnabledAttribute: Boolean
        get() = enabled

    /**
     * This constructor skips readAttributes, so the attribute value stays false.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(attrs, defStyle)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // Reads the attribute from the styled set; the typed array is recycled once the value is
        // copied out.
        val typedArray = context.obtainStyledAttributes(attrs, AnimUtils.ResourceIds.attributeImageView, defStyleAttr, 0)
        enabled = typedArray.getBoolean(AnimUtils.ResourceIds.attributeImageViewEnabled, false)
        typedArray.recycle()
    }
}
