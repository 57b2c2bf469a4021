package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView

class AutoPlayLottieView : LottieAnimationView
{
    /**
     * Whether the animation is triggered when this view becomes visible.
     */
    private var autoPlay = false

    // Passes null attributes, so autoPlay stays false until setAutoPlayOnVisibilityChange is
    // called.
    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : super(context, attrs, defStyle) {

        context.obtainStyledAttributes(attrs, AnimUtils.ResourceIds.autoPlayLottieView, 0, 0).apply {
            // autoPlay defaults to false when the attribute is absent.
            autoPlay = getBoolean(AnimUtils.ResourceIds.autoPlayLottieViewAutoPlay, false);
            recycle()
        }
    }

    // Only affects later setVisibility calls and does not start or stop anything by itself.
    fun setAutoPlayOnVisibilityChange(autoPlayOnVisibilityChange: Boolean) {
        autoPlay = autoPlayOnVisibilityChange
    }

    /**
     * Triggers the animation when this view becomes visible and auto-play is enabled.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Only VISIBLE with autoPlay set calls aUx; INVISIBLE and GONE do nothing extra.
        if (visibility == View.VISIBLE && autoPlay) {
            playAnimation()
        }
    }
}
