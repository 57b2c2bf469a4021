/*
 * ListView that can host a FastScroller, which is created when fast scroll is switched on and
 * detached and dropped when it is switched off. The list passes the scroller its drawing pass,
 * touch events, flings, adapter changes and size changes, each only while a scroller exists.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with an optional fast scroller.
 */
public class FastScrollListView extends ListView {

    private boolean fastScrollEnabled = false;

    private FastScroller fastScroller = null;

    private GestureDetector gestureDetector = null;

    public FastScrollListView(final Context context) {
        super(context);
    }

    public FastScrollListView(final Context context, final AttributeSet attrs)  {
        super(context, attrs);
    }

    public FastScrollListView(final Context context,
                              final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isFastScrollEnabled(){
        return fastScrollEnabled;
    }

    /**
     * Enabling while a scroller already exists keeps that scroller; disabling calls detach and
     * then clears the field, so later draws, touches and callbacks skip it.
     */
    public void setFastScrollEnabled(final boolean enabled) {
        fastScrollEnabled = enabled;
        if (enabled) {
            if (fastScroller == null) {
                fastScroller = new FastScroller(getContext(), this);
            }
        }else {
            if (fastScroller != null) {
                fastScroller.detach();
                fastScroller = null;
            }
        }
    }

    /**
     * Drawing the scroller after the list content puts it on top of the items.
     */
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        if (fastScroller != null) {
            fastScroller.draw(canvas);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        /**
         * If fast scroll is not enabled we don't bother with it.
         */
        if (fastScroller != null && fastScroller.onTouchEvent(ev)) {
            return true;
        }
        // The detector is built on the first touch that the scroller does not consume and then
        // kept; its fling callback reads the field each time, so a scroller enabled or removed
        // later is still seen.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onFling(final MotionEvent e1,
                                       final MotionEvent e2,
                                       final float velocityX,
                                       final float velocityY) {
                    if (fastScroller != null) {
                        // Let the fast scroller react to the fling.
                        fastScroller.handleFling();
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
        // Each event the scroller does not consume goes to both the detector and normal ListView
        // handling, so flings are seen without changing ordinary scrolling.
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * The new adapter is installed on the list before the scroller is told about it.
     */
    public void setAdapter(ListAdapter adapter)  {
        super.setAdapter(adapter);
        if (fastScroller != null) {
            fastScroller.onAdapterChanged(adapter);
        }
    }

    @Override
    protected void onSizeChanged(final int width,
                                 final int height,
                                 final int oldWidth,
                                 final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (fastScroller != null) {
            fastScroller.onSizeChanged(width, height, oldWidth, oldHeight);
        }
    }
}
