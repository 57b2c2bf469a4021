/*
 * FastScrollListView that paints a sticky header over its items. setStickyHeaderView registers a
 * view; on every dispatchDraw, after the list has drawn, the view's drawing cache is painted at
 * the top over a background. That background is the fragment's divider drawable, else this view's
 * background, else the fragment list's background. The first usable capture hides the original
 * view.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class StickyHeaderListView extends FastScrollListView {

    private View    stickyHeaderView;

    private int     bitmapTopOffset;

    private Bitmap  stickyHeaderBitmap;

    /**
     * Set by setStickyHeaderView and cleared on the first draw that finds a drawing cache, so each
     * newly set view is hidden at most once.
     */
    private boolean pendingCapture = false;

    private final Paint paint = new Paint();

    private boolean stickyHeaderReady = false;

    private AbstractListFragment fragment = null;

    public StickyHeaderListView(Context context) {
        super(context);
    }

    public StickyHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AbstractListFragment getFragment() {
        return fragment;
    }

    public void setFragment(AbstractListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Recycles any previous header bitmap, then either stores null or builds a copy of the given
     * bitmap with the same size and config, painted over the first available background; the
     * caller's bitmap itself is not kept.
     */
    public void setStickyHeader(final Bitmap bitmap) {
        if (stickyHeaderBitmap != null) {
            stickyHeaderBitmap.recycle();
        }
        if (bitmap != null) {
            stickyHeaderBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                                                     bitmap.getHeight(),
                                                     bitmap.getConfig());
            Canvas canvas = new Canvas(stickyHeaderBitmap);
            // Backgrounds are tried in the same order as in dispatchDraw; if none exists the new
            // bitmap keeps its initial pixels under the copied image.
            if ((getFragment() != null) && (getFragment().getDividerDrawable() != null)) {
                getFragment().getDividerDrawable().draw(canvas);
            } else if (getBackground() != null) {
                getBackground().draw(canvas);
            } else if ((getFragment() != null) &&
                       (getFragment().getListView() != null) &&
                       (getFragment().getListView().getBackground() != null)) {
                getFragment().getListView().getBackground().draw(canvas);
            }
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } else {
            stickyHeaderBitmap = bitmap;
        }
    }

    /**
     * Sets a top offset for the sticky header.
     */
    public void setStickyHeaderBitmapTopOffset(int offset) {
        bitmapTopOffset = offset;
    }

    /**
     * Sets a new sticky header view.
     */
    public void setStickyHeaderView(final View view) {
        stickyHeaderView = view;
        stickyHeaderReady = false;
        pendingCapture = true;
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A cache with zero width or height still clears pendingCapture but leaves the view
        // visible, so that view is not tried again.
        if ((stickyHeaderView != null) && pendingCapture &&
            stickyHeaderView.getDrawingCache() != null) {
            pendingCapture = false;
            Bitmap bitmap = stickyHeaderView.getDrawingCache();
            if ((bitmap != null) && (bitmap.getWidth() > 0) && (bitmap.getHeight() > 0)) {
                stickyHeaderView.setVisibility(View.INVISIBLE);
            }
        }
        // Runs on every frame while a cache exists and is not recycled, whether or not the capture
        // step ran in this frame.
        if (stickyHeaderView != null &&
            stickyHeaderView.getDrawingCache() != null &&
            ! stickyHeaderView.getDrawingCache().isRecycled()) {
            final int measuredWidth = stickyHeaderView.getMeasuredWidth();
            final int measuredHeight = stickyHeaderView.getMeasuredHeight();
            canvas.save();
            // Example: a 300 px header with offset 40 clips to 0..260 and shifts up by 40, so the
            // header's top 40 px fall outside the clip and its bottom lands at y 260.
            canvas.clipRect(0, 0, measuredWidth, measuredHeight - bitmapTopOffset);
            canvas.translate(0, -bitmapTopOffset);
            if ((getFragment() != null) && (getFragment().getDividerDrawable() != null)) {
                Drawable drawable = getFragment().getDividerDrawable();
                Rect    bounds = drawable.getBounds();
                // The background is stretched to the clip bounds for this draw only, and its old
                // bounds are restored afterwards so its other uses are unaffected.
                drawable.setBounds(canvas.getClipBounds());
                drawable.draw(canvas);
                drawable.setBounds(bounds);
            } else {
                if (getBackground() != null) {
                    Drawable drawable = getBackground();
                    Rect    bounds = drawable.getBounds();
                    drawable.setBounds(canvas.getClipBounds());
                    drawable.draw(canvas);
                    drawable.setBounds(bounds);
                } else if ((getFragment() != null) &&
                           (getFragment().getListView() != null) &&
                           (getFragment().getListView().getBackground() != null)) {
                    Drawable drawable = getFragment().getListView().getBackground();
                    Rect    bounds = drawable.getBounds();
                    drawable.setBounds(canvas.getClipBounds());
                    drawable.draw(canvas);
                    drawable.setBounds(bounds);
                }
            }
            // The header image goes over the background; restore then undoes the clip and
            // translation for later drawing.
            canvas.drawBitmap(stickyHeaderView.getDrawingCache(), 0, 0, paint);
            canvas.restore();
        }
    }

}
