/*
 * Binds the simple list picker item by setting its texts container's minimum height to 0, skipping
 * a missing container; the constructor passes the item_listpicker_simple id to LayoutBinder.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import com.cic_prod.epasal.R;

public final class SimpleListPickerBinder extends LayoutBinder {
    @Override
    public void bind(View view, ListItem3 listItem3) {
        Preconditions.checkNotNull(view, "");
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.texts_VG);
        if (viewGroup != null) {
            viewGroup.setMinimumHeight(0);
        }
    }

    public SimpleListPickerBinder() {
        super(R.id.item_listpicker_simple);
    }
}
