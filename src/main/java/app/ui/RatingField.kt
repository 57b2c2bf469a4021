/*
 * Float form field over a StarRatingBar that is held inside minRating..maxRating. inflate
 * configures the bar from the constructor settings and clamps user changes into range before
 * updateValue. It also lets a release at the far left of an empty bar pick a rating. setValue
 * checks the range and notifies the listeners itself. The step-size and indicator setters update
 * both the stored setting and the bar.
 */
package app.ui

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import androidx.fragment.app.Fragment

open class RatingField(
    @JvmField var fragment: Fragment,
    inputId: Int,
    title: String? = null,
    private val initialRating: Float = 0f,
    private var minRating: Int = 1,
    private var maxRating: Int = 5,
    private var stepSize: Float = 1f,
    private var isIndicator: Boolean = false,
) : FormItem3<Float>(inputId, title, initialRating) {

    private val ratingBar: StarRatingBar? by viewFinder(inputId)

    override fun getView(): View? = ratingBarView
    open val ratingBarView: StarRatingBar? get() = ratingBar

    override fun getValue(): Float? = ratingBar?.rating

    // Values outside the min/max range are ignored
    override fun setValue(value: Float?) {
        AccountRepository.applyTo(ratingBar, value) { view, newValue: Float ->
            if ((newValue <= maxRating.toFloat()) && (minRating.toFloat() <= newValue)) {
                view.rating = newValue
                listeners.forEach {
                    it.invoke(newValue)
                }
            }
        }
    }

    fun setStepSize(stepSize: Float) {
        this.stepSize = stepSize
        ratingBar?.stepSize = stepSize
    }

    fun getMinRating(): Int = minRating
    fun setMinRating(minRating: Int) {
        this.minRating = minRating
        // A new minimum above the current value lifts the value. For example, a current value of
        // 1.5 with a minimum of 2 becomes 2.
        if ((currentValue as? Float)?.let { it < minRating.toFloat() } == true) {
            updateValue(minRating.toFloat())
        }
    }

    fun getMaxRating(): Int = maxRating

    fun setIsIndicator(isIndicator: Boolean) {
        this.isIndicator = isIndicator
        ratingBar?.setIsIndicator(isIndicator)
    }

    fun isIndicator(): Boolean = isIndicator

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.inflate(inflater, container)
        ratingBar?.apply {
            // The star count equals maxRating, so the bar's own upper limit matches the clamp
            // below.
            numStars = maxRating
            stepSize = this@RatingField.stepSize
            rating = initialRating
            setIsIndicator(this@RatingField.isIndicator)
            onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                val newValue =
                    if (rating < minRating.toFloat()) minRating.toFloat() else if (rating > maxRating.toFloat()) maxRating.toFloat() else rating
                updateValue(newValue)
            }
            // A release at the left edge of an empty bar still selects a rating
            setOnTouchListener { v, event ->
                if ((event.action == MotionEvent.ACTION_UP) && (event.x <= 0f) && (rating == 0f)) {
                    // A current value below minRating is raised to it. With no current value, the
                    // bar falls back to 1.
                    rating = currentValue?.let { if (it < minRating.toFloat()) minRating.toFloat() else it } ?: 1f
                    v.performClick()
                    // Returning true keeps the bar's own touch handling from running for this
                    // release.
                    true
                } else {
                    false
                }
            }
        }
        return view
    }
}
