package app.ui;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.EllipseContent;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.content.CircleShape;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Layout utility that arranges two TextViews in a horizontal row,
 * sharing the available width between them.
 */
public final class SplitRowLayout implements ContentModel {

    /**
     * These fields only store the constructor arguments; the getters return them and toContent
     * hands them to Lottie's CircleShape and EllipseContent.
     */
    private String tag;
    private AnimatableValue<PointF, PointF> points;
    private AnimatablePointValue style;
    private boolean stacked;
    private boolean wrapped;

    /**
     * Arranges two TextViews once the layout is laid out.
     * Handles both the pre-layout case (via OnPreDrawListener) and
     * the next global layout pass (via OnGlobalLayoutListener).
     */
    public static final void arrangeWhenReady(final RelativeLayout l,
                                              final TextView tv1,
                                              final TextView tv2) {
        Preconditions.checkNotNull(l, "");
        Preconditions.checkNotNull(tv1, "");
        Preconditions.checkNotNull(tv2, "");
        // A width of 0 is taken to mean the parent has not been measured yet.
        if (l.getWidth() != 0) {
            // Layout already done: arrange now and once more on the next layout pass.
            arrangeColumns(l, tv1, tv2);
            l.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself before arranging, so layout changes made by
                        // arrangeColumns cannot run it again.
                        l.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        arrangeColumns(l, tv1, tv2);
                    }
                });
        } else {
            // Layout not yet measured: wait for the first pre-draw.
            l.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        l.getViewTreeObserver().removeOnPreDrawListener(this);
                        // The width can still be 0 here. The listener is already removed, so
                        // nothing is arranged and no retry follows.
                        if (l.getWidth() != 0) {
                            arrangeColumns(l, tv1, tv2);
                        }
                        // Returning false cancels this draw pass, so the row is not drawn with its
                        // old widths.
                        return false;
                    }
                });
        }
    }

    /**
     * Sizes both TextViews so they share one row.
     * If they don't both fit, the available width is split between them.
     */
    public static final void arrangeColumns(RelativeLayout l,
                                            TextView tv1,
                                            TextView tv2) {
        Preconditions.checkNotNull(l, "");
        Preconditions.checkNotNull(tv1, "");
        Preconditions.checkNotNull(tv2, "");
        // This is the width inside the parent's padding.
        final int totalW = l.getWidth() - l.getPaddingLeft() - l.getPaddingRight();
        // This also keeps the percentage divisions below from dividing by zero. With a width of 0
        // or 1 pixel, nothing is changed.
        if (totalW <= 1) {
            return;
        }

        // The gap is applied as tv1's right margin and is counted in w1, so the fit test includes
        // it.
        final int margin = (int) tv1.getContext().getResources().getDimension(R.dimen.smallPadding);

        // Compute preferred widths (with horizontal margin included for column 1).
        final int w1 = ViewUtils.measureWidth(tv1) + margin;
        // A second view that is invisible or gone takes no width.
        final int w2 = tv2.getVisibility() == View.VISIBLE
            ? ViewUtils.measureWidth(tv2)
            : 0;

        // Each column's percentage of the total width.
        final int pct1 = w1 * 100 / totalW;
        final int pct2 = w2 * 100 / totalW;

        // Apply the horizontal gap between the two columns.
        setRightMargin(tv1, margin);

        // The second column's text is always right-aligned.
        tv2.setGravity(Gravity.RIGHT);

        // This method can run more than once on the same views, so each branch first clears rules
        // another branch may have added. The test is strict: widths that sum exactly to totalW go
        // to the split branches.
        if (w1 + w2 < totalW) {
            // Both columns fit: second column is pinned to the parent's right edge.
            ViewUtils.removeRule(tv1, RelativeLayout.LEFT_OF);
            ViewUtils.removeRule(tv2, RelativeLayout.RIGHT_OF);
            ViewUtils.addRule(tv2, RelativeLayout.ALIGN_PARENT_RIGHT);
            tv1.setWidth(w1);
            tv2.setWidth(w2);
            return;
        }

        if ((pct1 > 50) && (pct2 > 50)) {
            // Both columns too wide: split the available width equally.
            ViewUtils.removeRule(tv1, RelativeLayout.LEFT_OF);
            ViewUtils.removeRule(tv2, RelativeLayout.ALIGN_PARENT_RIGHT);
            ViewUtils.addRule(tv2, RelativeLayout.RIGHT_OF, tv1.getId());
            // An odd width loses a pixel: 601 gives 300 to each column.
            final int half = totalW / 2;
            tv1.setWidth(half);
            tv2.setWidth(half);
            return;
        }

        // Reaching here means at most one side is above 50, so if pct1 is above 50, pct2 is at
        // most 50.
        if (pct1 <= 50) {
            // First column is small: give it its preferred width, the rest to col 2.
            ViewUtils.removeRule(tv1, RelativeLayout.LEFT_OF);
            ViewUtils.removeRule(tv2, RelativeLayout.ALIGN_PARENT_RIGHT);
            ViewUtils.addRule(tv2, RelativeLayout.RIGHT_OF, tv1.getId());
            tv1.setWidth(w1 - margin);
            // Column 2 takes the rest even if its text needs more. For example, totalW 600 and w1
            // 200 give 400.
            tv2.setWidth(totalW - w1);
        } else {
            // Second column is small: give it its preferred width, the rest to col 1.
            ViewUtils.removeRule(tv2, RelativeLayout.RIGHT_OF);
            ViewUtils.addRule(tv1, RelativeLayout.LEFT_OF, tv2.getId());
            ViewUtils.addRule(tv2, RelativeLayout.ALIGN_PARENT_RIGHT);
            tv1.setWidth(totalW - w2);
            tv2.setWidth(w2);
        }
    }

    /** Sets the rightMargin on a TextView's LayoutParams (used as a gap between columns). */
    private static final void setRightMargin(TextView tv, int px) {
        // Only RelativeLayout params get the margin. With any other params the margin is left
        // unchanged.
        ViewGroup.LayoutParams raw = tv.getLayoutParams();
        RelativeLayout.LayoutParams p = raw instanceof RelativeLayout.LayoutParams
            ? (RelativeLayout.LayoutParams) raw : null;
        if (p != null) {
            p.rightMargin = px;
        }
    }

    public SplitRowLayout(String tag,
                          AnimatableValue<PointF, PointF> points,
                          AnimatablePointValue style,
                          boolean stacked,
                          boolean wrapped) {
        this.tag     = tag;
        this.points  = points;
        this.style   = style;
        this.stacked = stacked;
        this.wrapped = wrapped;
    }

    /**
     * This leaves every field null or false.
     */
    SplitRowLayout() {}

    public String getTag() {
        return tag;
    }

    public AnimatableValue<PointF, PointF> getPoints() {
        return points;
    }

    public AnimatablePointValue getStyle() {
        return style;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public boolean isStacked() {
        return stacked;
    }

    @Override
    public Content toContent(LottieDrawable c, BaseLayer s) {
        return new EllipseContent(c, s, new CircleShape(tag, points, style, stacked, wrapped));
    }

    /**
     * A null set counts as empty. The result is always a new set, never a or b itself.
     */
    static <T> Set<T> union(Set<T> a, Set<T> b) {
        Set<T> result = new HashSet<>();
        if (a != null) result.addAll(a);
        if (b != null) result.addAll(b);
        return result;
    }

    public static <T> Set<T> copyOf(Set<T> source) {
        // Null maps to null; otherwise the copy is a separate set.
        return source == null ? null : new HashSet<>(source);
    }

    public static <T> Set<T> keepIfContained(Set<T> source, T element) {
        // Returns a new one-element set if element is present, otherwise source itself rather than
        // a copy. A null source throws.
        return source.contains(element)
            ? new HashSet<>(Collections.singletonList(element))
            : source;
    }
}
