/*
 * List row built on the generic simple layout, with title and subtitle passed to ListItem2. After
 * the parent inflates the row, inflate colours the subtitle view with any non-null amount fields,
 * shows the icon when an id is set, and then links the chevron and the selectable background to
 * the view's clickable state. Later clicks go through setClickListener, which forces the row
 * clickable, and that in turn shows the chevron. The title, subtitle and icon ids come from
 * androidx.loader.R, so the layout must use those ids.
 */
package app.ui;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cic_prod.epasal.R;
import com.e_i.bad.views.BadTextView;

public final class SimpleGenericItem extends ListItem2 {
    private Amount2 primaryText;
    private Amount secondaryText;
    private Integer iconResId;
    private boolean pressed;

    public SimpleGenericItem(CharSequence primaryText, CharSequence secondaryText) {
        super(primaryText, secondaryText, R.layout.molecule_generic_simple);
        this.pressed = false;
    }

    public SimpleGenericItem(CharSequence primaryTitle) {
        this(primaryTitle, null);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container) {
        View view = super.inflate(inflater, container);

        // Both amounts target the same subtitle view, so when both are set the secondary one is
        // applied last.
        if (this.primaryText != null || this.secondaryText != null) {
            View textView = view.findViewById(getSubtitleId());
            // A subtitle view that is not a BadTextView is left as the parent set it.
            if (textView instanceof BadTextView) {
                if (this.primaryText != null) {
                    ((BadTextView) textView).colorTextView(this.primaryText, null);
                }
                if (this.secondaryText != null) {
                    ((BadTextView) textView).colorTextView(this.secondaryText, null);
                }
            }
        }

        if (this.iconResId != null) {
            // The layout must contain the icon id, or the next line throws.
            ImageView iconView = view.findViewById(getIconId());
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(this.iconResId);
            // Colour 0 is fully transparent, so this tint leaves the drawable's own colours
            // visible.
            iconView.setColorFilter(0);
        }

        // Clickability is read from the inflated view, so the layout's own clickable attribute
        // decides whether the chevron and ripple appear at first.
        boolean isClickable = view.isClickable();
        setChevronVisible(isClickable);
        setSelectableBackground(isClickable);

        return view;
    }

    @Override
    public void setClickable(boolean isClickable) {
        super.setClickable(isClickable);
        setChevronVisible(isClickable);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        super.setClickListener(listener);
        this.setClickable(true);
    }

    private void setChevronVisible(boolean isVisible) {
        // Before inflate, or in a layout without the chevron, this does nothing, so calls made
        // before inflation do not change the chevron.
        if (getItemView() != null && getItemView().findViewById(R.id.technical_chevron) != null) {
            getItemView().findViewById(R.id.technical_chevron).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setSelectableBackground(boolean isClickable) {
        TypedValue typedValue;
        // A non-clickable row keeps its current background, and nothing resets it here.
        if (getItemView() != null && isClickable) {
            typedValue = new TypedValue();
            // Resolves a theme attribute with references followed and uses the resulting resource
            // id as the row background.
            getItemView().getContext().getTheme().resolveAttribute(16843534, typedValue, true);
            getItemView().setBackgroundResource(typedValue.resourceId);
        }
    }

    @Override
    public int getTitleId() {
        return androidx.loader.R.id.title;
    }

    @Override
    public int getSubtitleId() {
        return androidx.loader.R.id.text;
    }

    @Override
    public int getIconId() {
        return androidx.loader.R.id.icon;
    }
}
