/*
 * Shows a list row with a title, an optional subtitle and an optional animated Lottie icon that
 * plays an entry sequence the first time the row is laid out expanded. Assigning spidItem picks
 * between showIcon and hideIcon. onLayout then calls layoutViews, which records reference x
 * positions and, once per view, starts the grow, play, then shrink-and-slide animation. The title,
 * left and right positions live in the companion object, so every instance shares them, and only
 * the first nonzero value captured for each is kept. bindItem relies on those shared positions to
 * reset a reused row without animating.
 */
package app.ui

import com.airbnb.lottie.LottieAnimationView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import com.cic_prod.epasal.R

internal class SpidItemView : RelativeLayout {
    /**
     * The first assignment only marks the row as bound; later assignments also reposition the
     * views through bindItem.
     */
    var spidItem: SpidItem? = null
        set(value) {
            field = value
            if (itemBound) {
                bindItem(value)
            } else {
                itemBound = true
            }
            // The icon output's value is cut from index 8 and turned into a resource id;
            // showIcon's Unit result makes the chain non-null, so hideIcon runs only when any step
            // yields null. A value shorter than 8 characters makes substring throw.
            if (value?.outputs?.firstOrNull { it.position == iconLabel }?.value?.substring(8)?.asResId(context)?.let {
                        showIcon(it)
                    } == null) {
                hideIcon()
            }
        }
    private var itemBound = false
    /**
     * True while the animated icon is shown; layoutViews reads it to choose which positions to
     * record.
     */
    private var isExpanded = false
    /**
     * Set once the entry animation has been started, so it runs at most once per view instance.
     */
    private var layoutDone = false
    private val iconSize = resources.getDimensionPixelSize(R.dimen.spid_send_icon)
    /**
     * Peak scale of the grow animation: icon size plus the title's top and bottom margins, over
     * icon size, divided further by a fixed factor. For example, a 48 px icon with 8 px margins
     * gives 64 / 48 ≈ 1.33 before that factor.
     */
    private val ratio: Float
            by lazy {
                ((titleView.layoutParams as? RelativeLayout.LayoutParams).let { layoutParams ->
                    iconSize + (layoutParams?.topMargin ?: 0) + (layoutParams?.bottomMargin ?: 0)
                }).toFloat() / iconSize / 1.0204082f
            }
    /**
     * Output positions are compared against resource-name strings, so this is the name returned by
     * toResourceName for the icon id.
     */
    private val iconLabel by lazy { androidx.loader.R.id.icon.toResourceName(context.resources) }
    private val subtitleLabel by lazy { R.id.subtitle.toResourceName(context.resources) }
    /**
     * The views that grow, shrink and slide together during the entry animation.
     */
    private val animatedViews: Array<View> by lazy { arrayOf(iconAnim, animBackground) }
    private val titleView: TextView by lazy { findViewById<TextView>(androidx.loader.R.id.title) }
    private val subtitleView: TextView by lazy { findViewById<TextView>(R.id.subtitle) }
    private val iconView: View by lazy { findViewById<View>(androidx.loader.R.id.icon) }
    private val iconAnim: AutoPlayLottieView by lazy { findViewById<AutoPlayLottieView>(R.id.icon_anim) }
    private val animBackground: View by lazy { findViewById<View>(R.id.anim_background) }
    private val interpolator = OvershootInterpolator(0.75f)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        layoutViews()
    }

    /**
     * Resets a reused row straight to its final layout; the subtitle visibility is set even when
     * the early return below is taken.
     */
    private fun bindItem(item: SpidItem?) {
        subtitleView.visible = item?.outputs?.any { it.position == subtitleLabel } == true
        // Skipped until the shared positions have been captured by some earlier layout pass.
        if (titleX == 0f || rightX == 0f) {
            return
        }

        titleView.clearAnimation()
        subtitleView.clearAnimation()

        // Rows with an icon output put the title at rightX, the others at leftX.
        titleView.x = when (item?.outputs?.any { it.position == iconLabel } == true) {
            true -> rightX
            else -> leftX
        }
        // Undoes any grow or shrink by restoring the natural icon size at the shared title
        // position.
        animatedViews.forEach {
            it.clearAnimation()
            it.x = titleX
            it.layoutParams.apply {
                width = iconSize
                height = iconSize
            }
        }
    }

    private fun hideIcon() {
        isExpanded = false
        iconAnim.visible = false
        animBackground.visible = false
        titleView.alpha = 1f
        subtitleView.alpha = 1f
    }

    /**
     * Swaps the static icon for the Lottie view and either prepares the entry animation or jumps
     * to its end.
     */
    private fun showIcon(animationRes: Int) {
        isExpanded = true
        iconView.visible = false
        iconAnim.run {
            visible = true
            setAnimation(animationRes)
        }
        animBackground.visible = true
        // Text is hidden so that animateViews can fade it back in. If the row is already measured,
        // layoutViews runs right away instead of waiting for onLayout.
        if (!layoutDone) {
            // view has expanded but the view hasn't been laidout only remove the text
            titleView.alpha = 0f
            subtitleView.alpha = 0f
            when {
                measuredWidth > 0 -> layoutViews()
            }
        } else {
            // An already laid-out row skips the entry sequence and shows the last frame.
            iconAnim.progress = 1f
        }
    }

    private fun layoutViews() {
        // Records the collapsed title position only when the static icon is not a Lottie view that
        // is still animating.
        if (!isExpanded && titleView.x > 0 && (iconView as? LottieAnimationView)?.isAnimating != true) {
            setRightXIfUnset(titleView.x)
        }

        // Positions are recorded only once the animated icon has an x and sits left of the title.
        if (isExpanded && titleView.x > iconAnim.x && iconAnim.x > 0) {
            setTitleXIfUnset(iconAnim.x)
            setLeftXIfUnset(titleView.x)
            when {
                !layoutDone -> {
                    layoutDone = true
                    // Centres the icon at its peak size; a 300 px row with a 48 px icon and ratio
                    // 1.3 gives (300 - 62.4) / 2 = 118.8.
                    animatedViews.forEach { view ->
                        view.x = (measuredWidth - iconSize * ratio) / 2
                    }
                    titleView.x += titleView.measuredWidth / 4
                    (titleView.layoutParams as? RelativeLayout.LayoutParams)?.let { layoutParams ->
                        layoutParams.removeRule(RelativeLayout.RIGHT_OF)
                        // The RIGHT_OF rule is replaced by an explicit margin of icon width plus
                        // icon margin, so later layout passes keep the title clear of the icon.
                        layoutParams.leftMargin += (iconAnim.measuredWidth + ((iconAnim.layoutParams as? RelativeLayout.LayoutParams)?.leftMargin
                                ?: 0))
                    }
                    runEntryAnimation()
                }
            }
        }
    }

    /**
     * After a 200 ms delay on the main thread the background and icon grow from zero while the
     * Lottie plays; its end starts animateViews.
     */
    private fun runEntryAnimation() {
        runOnBackground({
            createGrowAnimator(animBackground).start()
            createGrowAnimator(iconAnim).start()
            iconAnim.playAnimation()
        }, 200, mainThread = true)
        // The listener is attached immediately, before the delayed start, so it is in place when
        // the playback ends.
        iconAnim.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                iconAnim.cancelAnimation()
                animateViews()
            }
        })
    }

    /**
     * Shrinks the icon and background back to icon size while sliding them to titleX, and slides
     * the title to rightX as the text fades in, all over 633 ms.
     */
    private fun animateViews() {
        animatedViews.forEach { view ->
            animateViewToX(view).start()
            createShrinkAnimator(view).start()
        }
        animateView(titleView).x(rightX).alpha(1f).start()
        animateView(subtitleView).alpha(1f).start()
    }

    private fun animateView(view: View): ViewPropertyAnimator {
        return view.animate()
                .setDuration(633)
                .setInterpolator(interpolator)
    }

    private fun animateViewToX(view: View): ViewPropertyAnimator {
        return animateView(view).x(titleX)
    }

    /**
     * Grows from zero to ratio; together with the 200 ms delay before the start call, growth
     * begins about 300 ms after runEntryAnimation.
     */
    private fun createGrowAnimator(view: View): ValueAnimator {
        return createSizeAnimator(view, 0f, ratio).apply {
            startDelay = 100
            duration = 300
        }
    }

    private fun createShrinkAnimator(view: View): ValueAnimator {
        return createSizeAnimator(view, ratio, 1f).apply {
            duration = 633
            interpolator = this@SpidItemView.interpolator
        }
    }

    /**
     * Each frame sets width and height to iconSize times the animated value, e.g. 48 × 1.3 = 62
     * px, then requests a layout.
     */
    private fun createSizeAnimator(view: View, vararg values: Float): ValueAnimator {
        return ValueAnimator.ofFloat(*values).apply {
            interpolator = this@SpidItemView.interpolator
            addUpdateListener { valueAnimator ->
                view.run {
                    layoutParams.width = (iconSize * valueAnimator.animatedValue.asFloat()).toInt()
                    layoutParams.height = (iconSize * valueAnimator.animatedValue.asFloat()).toInt()
                    requestLayout()
                }
            }
        }
    }

    /**
     * Any non-Float animated value becomes 0, which collapses the view to zero size for that
     * frame.
     */
    private fun Any.asFloat(): Float {
        return if (this is Float) this else 0f
    }

    /**
     * Shared by every instance; 0 means unset, so a real position of 0 can never be stored.
     */
    companion object {
        private var titleX: Float = 0f
        private var rightX: Float = 0f
        private var leftX: Float = 0f

        fun setTitleXIfUnset(value: Float) {
            if (titleX == 0f) titleX = value
        }

        fun setLeftXIfUnset(value: Float) {
            if (rightX == 0f) rightX = value
        }

        fun setRightXIfUnset(value: Float) {
            if (leftX == 0f) leftX = value
        }
    }
}
