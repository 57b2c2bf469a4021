/*
 * A ListItem2 rendered as one ImageButton showing the drawable from getIcon: inflate builds the
 * view, sets the drawable, focus and stored click listener, then notifies the InflateListener.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.cic_prod.epasal.R;

public final class ImageButtonItem extends ListItem2 {
    private Drawable buttonIcon;
    private View.OnClickListener buttonClickListener;
    private View buttonView;

    @Override
    public Drawable getIcon() {
        return buttonIcon;
    }

    @Override
    public View getItemView() {
        return buttonView;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        buttonView = inflater.inflate(getLayoutId(), parent, false);
        ImageButton button = buttonView.findViewById(R.id.button_IB);
        button.setImageDrawable(getIcon());
        button.setFocusable(true);
        button.setOnClickListener(buttonClickListener);
        if (listener != null) {
            listener.onInflated(this, buttonView);
        }
        return buttonView;
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        // Only stores the listener; unlike ButtonItem it leaves a button already inflated as it
        // is, so the listener reaches a button at the next inflate.
        buttonClickListener = clickListener;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    protected ImageButtonItem() {
        super(0);
    }
}
