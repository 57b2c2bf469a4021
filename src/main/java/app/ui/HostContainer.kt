package app.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A container whose rating bars animate on every fill, not only the first (see
 * AnimatedRatingBar.isanimating).
 */
open class HostContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)
