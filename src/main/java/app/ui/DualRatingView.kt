package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cic_prod.epasal.R

/**
 * Custom [LinearLayout] which shows two [ImageProgressView] and two [AnimatedRatingBar],
 * a primary and a secondary one of each.
 */
class DualRatingView : LinearLayout {
    // Elements that this view is composed of
    private val primary by lazy {
        // The type, and so the style, is applied on first access of the lazy value, not at
        // inflation.
        findViewById<ImageProgressView>(R.id.value1).apply { progressType = ProgressType.PRIMARY }
    }
    private val secondary by lazy {
        findViewById<ImageProgressView>(R.id.value2).apply { progressType = ProgressType.SECONDARY }
    }

    private val rating_bar by lazy { findViewById<AnimatedRatingBar>(R.id.rating1) }
    private val rating by lazy { findViewById<AnimatedRatingBar>(R.id.rating2) }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Passes the given element to the child at its position.
     *
     * @param item Element to check
     * @return `true` if the element is at the position of one of the children
     */
    fun onStartViewedElement(item: OutputItem): Boolean {
        // The first matching id wins. false lets the caller handle an item that belongs to none of
        // the children.
        return when {
            item.isAtPosition(R.id.value1) -> {
                primary?.setValue(item)
                true
            }
            item.isAtPosition(R.id.value2) -> {
                secondary?.setValue(item)
                true
            }
            item.isAtPosition(R.id.rating1) -> {
                rating_bar?.applyRating(item)
                true
            }
            item.isAtPosition(R.id.rating2) -> {
                rating?.applyRating(item)
                true
            }
            else -> false
        }
    }

    /**
     * Method which populates an [AnimatedRatingBar] of this DualRatingView with
     * the value of the given [item], scaled by the number of stars.
     *
     * @param item The element holding the value
     */
    private fun AnimatedRatingBar.applyRating(item: OutputItem) {
        // Animates on the first fill, or always when hosted by a HostContainer. Outside one, later
        // fills show the rating immediately, because isAnimating never returns to false.
        animated = !isAnimating || isanimating(this)
        this.visibility = View.VISIBLE
        // A null or unparsable value becomes 0. The value is a fraction of the stars: 0.7 with 5
        // stars gives rating 3.5.
        val fraction = item.value?.toFloatOrNull() ?: 0f

        // Set rating
        this.rating = (fraction * numStars)
    }

    /**
     * Denotes the type of progress the DualRatingView element should have. They can be primary
     * or secondary
     */
    enum class ProgressType {
        DEFAULT,
        /**
         * Accented primary value
         */
        PRIMARY,
        /**
         * Accented secondary value
         */
        SECONDARY
    }
}
