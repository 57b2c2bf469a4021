/*
 * A ListItem2 whose holder_VG section opens and closes on click. inflate builds the view through
 * ListItem2, registers a one-shot global layout listener and makes the item its own click
 * listener. The first layout records the holder's measured height as targetHeight and applies the
 * current expanded state with no animation. Later clicks flip the state, rotating the optional
 * arrow between 0 and 180 degrees and passing targetHeight or 0 to ViewAnimator with a 300 ms
 * duration.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.cic_prod.epasal.R;

public class ExpandableItem extends ListItem2 implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {
    private View holderView;
    private View arrowView;
    /**
     * Starts from the constructor argument and reaches the views only after the first layout pass.
     */
    private boolean expanded = false;
    private Integer targetHeight = 0;

    public ExpandableItem(String title, String subtitle, @LayoutRes int layoutRescId, boolean isExpanded) {
        super(title, subtitle, layoutRescId);
        this.expanded = isExpanded;
    }

    public ExpandableItem(@LayoutRes int layoutRescId, boolean isExpanded) {
        this(null, null, layoutRescId, isExpanded);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View v = super.inflate(inflater, parent);

        holderView = v.findViewById(R.id.holder_VG);
        if (getArrowId() != null) {
            arrowView = v.findViewById(getArrowId());
            arrowView.setVisibility(View.VISIBLE);
        }
        // The layout must contain holder_VG, since the listener is registered on it without a null
        // check.
        holderView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setClickable(true);
        setClickListener(this);
        return v;
    }

    @Nullable
    protected Integer getArrowId() {
        return null;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public void toggle() {
        setExpanded(!expanded, false);
    }

    private void setExpanded(boolean expand, boolean isResetting) {
        expanded = expand;

        if (isResetting) {
            if (arrowView != null) {
                // A zero duration puts the arrow at its end angle at once: 180 degrees when
                // expanded, 0 when collapsed.
                ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, "rotation", expand ? 0f : 180f, expand ? 180f : 0f);
                animator.setDuration(0).start();
            }
            animateHeight(expand, true);
        } else {
            if (arrowView != null) {
                ObjectAnimator.ofFloat(arrowView, "rotation", expand ? 0f : 180f, expand ? 180f : 0f).start();
            }
            animateHeight(expand, false);
        }
    }

    private void animateHeight(boolean expand, boolean isResetting) {
        ViewAnimator.animate(holderView, expand ? targetHeight : 0, isResetting ? 0L : 300L, null);
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first keeps later layouts, including those the height change
        // itself causes, from overwriting targetHeight.
        getHolderView(this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
        applyHeight(this, getHolderView(this).getMeasuredHeight());
        applyExpanded(this, isExpanded(this), true);
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    /**
     * These static helpers give onGlobalLayout access to the private state of the given item.
     */
    static void applyExpanded(ExpandableItem $this, boolean expand, boolean isResetting) {
        $this.setExpanded(expand, isResetting);
    }

    static void applyHeight(ExpandableItem $this, Integer height) {
        $this.targetHeight = height;
    }

    static boolean isExpanded(ExpandableItem $this) {
        return $this.expanded;
    }

    static View getHolderView(ExpandableItem $this) {
        return $this.holderView;
    }

}
