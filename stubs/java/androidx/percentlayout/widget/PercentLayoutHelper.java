// Replaces androidx.percentlayout's helper: child sizes given as a fraction of the parent.
package androidx.percentlayout.widget;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PercentLayoutHelper {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /** Layout params that carry percent sizes. */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /** Width and height as fractions of the parent (0.5 is half); negative means unset. */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
    }

    /** Reads app:layout_widthPercent and app:layout_heightPercent ("50%") from the child's XML. */
    public static PercentLayoutInfo getPercentLayoutInfo(AttributeSet attrs) {
        PercentLayoutInfo info = new PercentLayoutInfo();
        if (attrs != null) {
            info.widthPercent = parsePercent(attrs.getAttributeValue(APP_NS, "layout_widthPercent"));
            info.heightPercent = parsePercent(attrs.getAttributeValue(APP_NS, "layout_heightPercent"));
        }
        return info;
    }

    private static float parsePercent(String value) {
        if (value == null || !value.endsWith("%")) return -1f;
        try {
            return Float.parseFloat(value.substring(0, value.length() - 1)) / 100f;
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    /** Sets each child's width/height from its percent of the parent's measured size. */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) continue;
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info == null) continue;
            if (info.widthPercent >= 0) params.width = Math.round(width * info.widthPercent);
            if (info.heightPercent >= 0) params.height = Math.round(height * info.heightPercent);
        }
    }
}
