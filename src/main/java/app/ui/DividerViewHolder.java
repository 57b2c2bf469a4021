/*
 * Item view holder that shows or hides a divider and a chevron from a ListItem3's drawDivider and
 * clickable flags.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cic_prod.epasal.R;

public class DividerViewHolder extends BaseItemView {
    private View chevronView;
    private View dividerView;

    public DividerViewHolder(Context context, Fragment fragment, int i) {
        super(context, fragment, i);
        // Both views are looked up once, right after the super constructor, and may be null when
        // the layout lacks them; bindContent skips any view that is missing.
        this.dividerView = findViewById(R.id.lisa_divider);
        this.chevronView = findViewById(R.id.spid_technical_chevron);
        Preconditions.checkNotNull(context, "");
        Preconditions.checkNotNull(fragment, "");
    }

    @Override // app.ui.BaseItemView
    public void bindContent(Object obj, SelectableItem selectableItem) {
        Preconditions.checkNotNull(selectableItem, "");
        super.bindContent(obj, selectableItem);
        // Items that are not ListItem3 leave both views as they were.
        if (obj instanceof ListItem3) {
            View view = this.dividerView;
            if (view != null) {
                ViewUtils.setAttribute(view, ((ListItem3) obj).isDrawDivider());
            }
            View view2 = this.chevronView;
            if (view2 == null) {
                return;
            }
            ViewUtils.setAttribute(view2, ((ListItem3) obj).isClickable());
        }
    }
}
