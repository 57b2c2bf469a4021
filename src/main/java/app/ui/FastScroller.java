package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Thumb drawn along the right edge of a {@link FastScrollListView}: it shows where the visible
 * rows are in the list, appears after a fling and stays while dragged; dragging it jumps the list
 * to the matching row. It hides itself a while after the last fling or drag.
 */
public class FastScroller {
    private static final long VISIBLE_MS = 1500;

    private final ListView list;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumb = new RectF();
    private final float thumbWidth;
    private final float thumbHeight;
    private int width;
    private int height;
    private int itemCount;
    private boolean dragging = false;
    private long visibleUntil = 0;

    public FastScroller(Context context, ListView list) {
        this.list = list;
        thumbWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        thumbHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        paint.setColor(ColorResolver.resolve(context, androidx.appcompat.R.attr.colorAccent));
        width = list.getWidth();
        height = list.getHeight();
        onAdapterChanged(list.getAdapter());
    }

    /** Stops drawing the thumb; the list is left as it is. */
    public void detach() {
        visibleUntil = 0;
        dragging = false;
        list.invalidate();
    }

    public void draw(Canvas canvas) {
        if (!isShown()) {
            return;
        }
        updateThumb();
        canvas.drawRoundRect(thumb, thumbWidth / 2, thumbWidth / 2, paint);
        // Keeps redrawing until the thumb hides.
        list.postInvalidateDelayed(16);
    }

    /** Consumes touches that grab or drag the thumb. */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isShown() && ev.getX() >= width - 3 * thumbWidth) {
                    dragging = true;
                    scrollTo(ev.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollTo(ev.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    show();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    /** Shows the thumb after a fling. */
    public void handleFling() {
        show();
    }

    public void onAdapterChanged(ListAdapter adapter) {
        itemCount = adapter == null ? 0 : adapter.getCount();
    }

    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        this.width = width;
        this.height = height;
    }

    private boolean isShown() {
        return itemCount > 0 && (dragging || SystemClock.uptimeMillis() < visibleUntil);
    }

    private void show() {
        visibleUntil = SystemClock.uptimeMillis() + VISIBLE_MS;
        list.invalidate();
    }

    private void updateThumb() {
        int visible = Math.max(1, list.getLastVisiblePosition() - list.getFirstVisiblePosition() + 1);
        int range = Math.max(1, itemCount - visible);
        float fraction = Math.min(1f, list.getFirstVisiblePosition() / (float) range);
        float top = fraction * (height - thumbHeight);
        thumb.set(width - thumbWidth, top, width, top + thumbHeight);
    }

    private void scrollTo(float y) {
        float fraction = Math.max(0f, Math.min(1f, y / Math.max(1, height)));
        list.setSelection(Math.round(fraction * (itemCount - 1)));
        list.invalidate();
    }
}
