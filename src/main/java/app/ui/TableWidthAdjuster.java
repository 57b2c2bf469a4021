/*
 * One-shot pre-draw listener that widens table columns when the first row plus the table's
 * horizontal margins would exceed the screen width. It reads the measured widths of the first
 * row's cells and, if they are too wide, spreads the summed left and right margins evenly across
 * those cells and requests layout.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TableLayout;

import java.util.ArrayList;

public final class TableWidthAdjuster implements ViewTreeObserver.OnPreDrawListener {
    private TableLayout table;

    TableWidthAdjuster(TableLayout tableLayout) {
        this.table = tableLayout;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the adjustment runs on a single pre-draw pass.
        this.table.getViewTreeObserver().removeOnPreDrawListener(this);
        int screenWidth = CustomTabLauncher.getScreenWidth(this.table.getContext().getResources());
        ArrayList arrayList = new ArrayList();
        // Only the first child is read; if it is not a ViewGroup the widths list stays empty.
        View childAt = this.table.getChildAt(0);
        ViewGroup viewGroup = null;
        if (childAt instanceof ViewGroup) {
            viewGroup = (ViewGroup) childAt;
        }
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt2 = viewGroup.getChildAt(i);
                Preconditions.requireNonNull(childAt2, "");
                arrayList.add(Integer.valueOf(childAt2.getMeasuredWidth()));
            }
        }
        ViewGroup.LayoutParams layoutParams = this.table.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        int i2 = marginLayoutParams != null ? marginLayoutParams.rightMargin : 0;
        ViewGroup.LayoutParams layoutParams2 = this.table.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams2 = layoutParams2 instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams2 : null;
        int i3 = i2 + (marginLayoutParams2 != null ? marginLayoutParams2.leftMargin : 0);
        // Example: cells of 300, 400 and 320 px with 16 px margins on each side on a 1040 px
        // screen give 1020 + 32 > 1040, so each cell widens by 32 / 3 = 10 px; the integer
        // division drops the remaining 2 px.
        if (CollectionUtils.sumOf(arrayList) + i3 > screenWidth) {
            if (viewGroup != null) {
                int childCount2 = viewGroup.getChildCount();
                int i4 = 0;
                while (i4 < childCount2) {
                    View childAt3 = viewGroup.getChildAt(i4);
                    Preconditions.requireNonNull(childAt3, "");
                    // Only the first row's cells are given fixed widths.
                    childAt3.getLayoutParams().width = childAt3.getMeasuredWidth() + (i3 / viewGroup.getChildCount());
                    childAt3.requestLayout();
                    i4++;
                }
            } else {
                return false;
            }
        }
        // Returning false cancels this drawing pass whether or not widths changed.
        return false;
    }
}
