/*
 * Image span that reaches its drawable only through a weak reference and rebuilds it from the
 * resource once that reference is cleared. getSize reports the drawable's right bound as the width
 * and, when font metrics are given, splits the drawable's height evenly above and below the
 * baseline.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public final class CachedDrawableSpan extends ImageSpan {

    private WeakReference        cachedDrawable;

    public CachedDrawableSpan(final Context context, final int resource) {
        super(context, resource, 0);
        Preconditions.checkNotNull(context, "");
    }

    /**
     * Centers the drawable vertically on the baseline.
     */
    public int getSize(final Paint paint, final CharSequence text, final int start,
                      final int end, final Paint.FontMetricsInt fontMetricsInt) {
        Preconditions.checkNotNull(paint, "");
        Preconditions.checkNotNull(text, "");
        Drawable drawable = getCachedDrawable();
        if (drawable == null)
            return 0;
        Rect rect = drawable.getBounds();
        Preconditions.checkNotNullValue(rect, "");
        if (fontMetricsInt != null) {
            // Example: a bounds bottom of 40 gives ascent -20 and descent 20, while 41 also gives
            // -20 and 20 because integer division truncates.
            fontMetricsInt.ascent = -rect.bottom / 2;
            fontMetricsInt.descent = rect.bottom / 2;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = fontMetricsInt.descent;
        }
        return rect.right;
    }

    /**
     * Reuses the weakly held drawable while it is still alive.
     */
    private final Drawable getCachedDrawable() {
        // A new drawable comes from ImageSpan.getDrawable and gets a fresh weak reference when
        // none exists yet or garbage collection has cleared the old one.
        Drawable drawable = (cachedDrawable != null)? (Drawable)cachedDrawable.get(): null;
        if (drawable == null) {
            drawable = getDrawable();
            cachedDrawable = new WeakReference(drawable);
        }
        return drawable;
    }
}
