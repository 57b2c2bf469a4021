/*
 * Progress layout that restyles itself whenever its progressType is assigned, calling the subclass
 * hook for the primary or secondary look.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import app.ui.DualRatingView.ProgressType

/**
 * Custom [ProgressLayout] whose style follows its [ProgressType]
 */
abstract class StyledProgressView : ProgressLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    var progressType: ProgressType = ProgressType.DEFAULT
        set(value) {
            // The style is applied on every assignment, even of the same value. DEFAULT applies
            // nothing, so a style applied earlier stays in place.
            field = value
            when (value) {
                ProgressType.PRIMARY -> applyPrimaryStyle()
                ProgressType.SECONDARY -> applySecondaryStyle()
                ProgressType.DEFAULT -> Unit
            }
        }

    protected abstract fun applyPrimaryStyle()
    protected abstract fun applySecondaryStyle()
}
