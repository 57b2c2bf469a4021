/*
 * Binds a generic table item: it hides the horizontal scroll bar, moves the rows out of their
 * holder layout into the table itself with row styling and dividers, and defers column widening to
 * a pre-draw listener that runs after the table is measured.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.cic_prod.epasal.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class GenericTableBinder extends WidgetIdMatcher {
    public GenericTableBinder() {
        super(R.layout.spid_item_generic_table);
    }

    @Override
    public void bind(View view, ListItem3 listItem3) {
        Preconditions.checkNotNull(view, "");
        ((HorizontalScrollView) view.findViewById(R.id.horizontalScrollView)).setHorizontalScrollBarEnabled(false);
        // A missing or non-table view leaves tableLayout null, and both helpers then leave the
        // table untouched.
        View findViewById = view.findViewById(R.id.table);
        TableLayout tableLayout = null;
        if (findViewById instanceof TableLayout) {
            tableLayout = (TableLayout) findViewById;
        }
        styleRows(tableLayout);
        scheduleColumnWidths(tableLayout);
    }

    private final void styleRows(TableLayout tableLayout) {
        // The holder is taken out of the table, and each row is removed from the holder before
        // being added to the table, since a view can have only one parent. After this, a later
        // bind on the same view finds no holder and moves nothing.
        LinearLayout linearLayout = tableLayout == null ? null : (LinearLayout) tableLayout.findViewById(R.id.lisa_holder);
        if (tableLayout != null) {
            tableLayout.removeView(linearLayout);
        }
        // Rows are copied to a list first so the holder's children can be removed while iterating
        // the copy; children that are not TableRows stay in the detached holder.
        ArrayList arrayList = new ArrayList();
        if (linearLayout != null) {
            int childCount = linearLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = linearLayout.getChildAt(i);
                Preconditions.requireNonNull(childAt, "");
                TableRow tableRow = childAt instanceof TableRow ? (TableRow) childAt : null;
                if (tableRow != null) {
                    arrayList.add(tableRow);
                }
            }
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            TableRow tableRow2 = (TableRow) it.next();
            if (linearLayout != null) {
                linearLayout.removeView(tableRow2);
            }
            // The last row gets the last-row drawable and no divider; every other row gets the row
            // colour and a divider after it, so three rows come out as row, divider, row, divider,
            // row.
            if (Preconditions.equal((Object) tableRow2, (Object) CollectionUtils.lastElement(arrayList))) {
                Context context = tableRow2.getContext();
                Preconditions.requireNonNull(context, "");
                tableRow2.setBackground(ColorResolver.resolveDrawable(context, ThemeAttrs.ColorAttrs.LAST_ROW_BACKGROUND));
                if (tableLayout != null) {
                    tableLayout.addView(tableRow2);
                }
            } else {
                Context context2 = tableRow2.getContext();
                Preconditions.requireNonNull(context2, "");
                tableRow2.setBackgroundColor(ColorResolver.resolveColor(context2, ThemeAttrs.ColorAttrs.ROW_BACKGROUND));
                if (tableLayout != null) {
                    tableLayout.addView(tableRow2);
                }
                if (tableLayout != null) {
                    tableLayout.addView(LayoutInflater.from(tableRow2.getContext()).inflate(R.layout.spid_divider, tableLayout, false));
                }
            }
        }
    }

    /**
     * Cell widths are only known after measuring, so the adjustment waits for the next pre-draw
     * pass.
     */
    private final void scheduleColumnWidths(TableLayout tableLayout) {
        ViewTreeObserver viewTreeObserver = tableLayout == null ? null : tableLayout.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnPreDrawListener(new TableWidthAdjuster(tableLayout));
        }
    }
}
