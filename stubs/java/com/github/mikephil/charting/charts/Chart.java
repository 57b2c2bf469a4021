// Replaces MPAndroidChart's chart view base: data, renderer, animation, tap highlight and marker.
// Java, so Kotlin callers can use both property syntax and setData(...)/getLegend().
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    private final ChartAnimator animator = new ChartAnimator(this::postInvalidateOnAnimation);
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private IMarker marker;
    private DataRenderer renderer;
    private boolean highlightPerTapEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean touchEnabled = true;
    private T data;
    protected Highlight[] highlighted;

    public Chart(Context context) { this(context, null, 0); }

    public Chart(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public Chart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public ChartAnimator getAnimator() { return animator; }

    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public IMarker getMarker() { return marker; }

    public void setMarker(IMarker marker) { this.marker = marker; }

    public DataRenderer getRenderer() { return renderer; }

    public void setRenderer(DataRenderer renderer) { this.renderer = renderer; }

    public boolean isHighlightPerTapEnabled() { return highlightPerTapEnabled; }

    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTapEnabled = enabled; }

    public float getDragDecelerationFrictionCoef() { return dragDecelerationFrictionCoef; }

    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }

    public boolean isTouchEnabled() { return touchEnabled; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public T getData() { return data; }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
        invalidate();
    }

    public void animateXY(int durationX, int durationY, Easing.EasingFunction easingX, Easing.EasingFunction easingY) {
        animator.animateXY(durationX, durationY, easingX, easingY);
    }

    /** Recomputes what depends on the data (axis ranges). */
    public void notifyDataSetChanged() {}

    /** The data sets that taps highlight; Highlight.dataSetIndex indexes this list. */
    protected List<IDataSet<? extends Entry>> highlightSets() {
        if (data == null) return new ArrayList<>();
        List<? extends IDataSet<? extends Entry>> sets = data.getDataSets();
        return new ArrayList<>(sets);
    }

    /** The pixel position of an entry, where the marker points. */
    protected abstract PointF entryPixel(IDataSet<? extends Entry> set, Entry entry);

    /** The entry nearest to the touch point (x distance counts most). */
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<IDataSet<? extends Entry>> sets = highlightSets();
        for (int index = 0; index < sets.size(); index++) {
            for (Entry entry : sets.get(index).getValues()) {
                PointF p = entryPixel(sets.get(index), entry);
                float distance = Math.abs(p.x - x) + Math.abs(p.y - y) / 4;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(entry.getX(), entry.getY(), index);
                }
            }
        }
        return best;
    }

    public void highlightValue(Highlight highlight) {
        highlighted = highlight == null ? null : new Highlight[]{highlight};
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        if (event.getAction() == MotionEvent.ACTION_UP && highlightPerTapEnabled) {
            Highlight tapped = getHighlightByTouchPoint(event.getX(), event.getY());
            Highlight current = highlighted == null ? null : highlighted[0];
            // Tapping the highlighted point again clears the highlight.
            boolean same = tapped != null && current != null && current.getX() == tapped.getX()
                    && current.getDataSetIndex() == tapped.getDataSetIndex();
            highlightValue(same ? null : tapped);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() { return super.performClick(); }

    /** Sets the content area inside the view, leaving room for axis labels. */
    protected void calculateOffsets() {
        viewPortHandler.setChartDimens(getWidth(), getHeight(), 0f, 0f, 0f, 0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        calculateOffsets();
        drawBackground(canvas);
        if (renderer != null) renderer.drawData(canvas);
        if (highlighted == null) return;
        if (renderer != null) renderer.drawHighlighted(canvas, highlighted);
        if (marker == null) return;
        for (Highlight h : highlighted) {
            List<IDataSet<? extends Entry>> sets = highlightSets();
            if (h.getDataSetIndex() >= sets.size()) continue;
            IDataSet<? extends Entry> set = sets.get(h.getDataSetIndex());
            for (Entry entry : set.getValues()) {
                if (entry.getX() == h.getX()) {
                    PointF p = entryPixel(set, entry);
                    marker.refreshContent(entry, h);
                    marker.draw(canvas, p.x, p.y);
                    break;
                }
            }
        }
    }

    /** Axes, grid and other things under the data. */
    protected void drawBackground(Canvas canvas) {}
}
