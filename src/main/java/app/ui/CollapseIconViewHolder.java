/*
 * Item view holder that switches a collapse icon between the unfold-more and unfold-less drawables
 * for persistent SpidState items. bind runs the base bind and then keeps the callbacks in
 * stateHolder. bindContent reads the item's persistent and enabled flags to choose the drawable.
 */
package app.ui;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.cic_prod.epasal.R;

public final class CollapseIconViewHolder extends BaseItemView {
    private CellCallbacks stateHolder;

    public CollapseIconViewHolder(Context context, Fragment fragment, int i) {
        super(context, fragment, i);
        Preconditions.checkNotNull(context, "");
        Preconditions.checkNotNull(fragment, "");
    }

    @Override
    public void bind(SelectableItem selectableItem, SelectableItem selectableItem2, SelectableItem selectableItem3, ItemViewHolder itemViewHolder, CellCallbacks itemProvider) {
        Preconditions.checkNotNull(selectableItem, "");
        Preconditions.checkNotNull(itemProvider, "");
        super.bind(selectableItem, selectableItem2, selectableItem3, itemViewHolder, itemProvider);
        this.stateHolder = itemProvider;
    }

    @Override // app.ui.BaseItemView
    public void bindContent(Object obj, SelectableItem selectableItem) {
        SpidState spidState;
        Preconditions.checkNotNull(selectableItem, "");
        super.bindContent(obj, selectableItem);
        ImageView imageView = null;
        if (selectableItem instanceof SpidState) {
            spidState = (SpidState) selectableItem;
        } else {
            spidState = null;
        }
        if (spidState != null) {
            // Only persistent states reach the icon. Non-persistent states and items that are not
            // SpidState leave the view untouched, so a reused icon keeps whatever drawable it last
            // showed.
            SpidState spidState2 = spidState.getPersistent() ? spidState : null;
            if (spidState2 != null) {
                // The icon is looked up on each bind and skipped when the layout has no
                // icon_collapse view.
                ImageView imageView2 = (ImageView) findViewById(R.id.icon_collapse);
                if (imageView2 != null) {
                    imageView = imageView2;
                }
                if (imageView != null) {
                    Preconditions.checkNotNullValue(imageView, "");
                    // Enabled maps to spid_ic_unfold_more and disabled to spid_ic_unfold_less.
                    ViewUtils.setAttribute(imageView, Integer.valueOf(spidState2.getEnabled() ? R.drawable.spid_ic_unfold_more : R.drawable.spid_ic_unfold_less));
                }
            }
        }
    }
}
