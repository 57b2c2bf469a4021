/*
 * A ListItem2 rendered as a single Button: inflate builds the view, sets the label, focus and
 * click listener, tags the button with this item, then notifies the InflateListener.
 * setClickListener may run before or after inflate: before, the listener waits in
 * buttonClickListener until inflate applies it; after, it is also put on the live button at once.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cic_prod.epasal.R;

public final class ButtonItem extends ListItem2 {
    private String label;
    private View.OnClickListener buttonClickListener;
    private View buttonView;


    @Override
    public View getItemView() {
        return buttonView;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        buttonView = inflater.inflate(getLayoutId(), parent, false);
        Button button = (Button) buttonView.findViewById(R.id.button_BT);
        button.setText(label);
        button.setFocusable(true);
        button.setOnClickListener(buttonClickListener);
        // The tag lets one shared click listener recover which item was clicked through getTag.
        button.setTag(this);
        if (listener != null) {
            listener.onInflated(this, buttonView);
        }
        return buttonView;
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        buttonClickListener = clickListener;

        if (buttonView != null && buttonView.findViewById(R.id.button_BT) != null) {
            ((Button) buttonView.findViewById(R.id.button_BT)).setOnClickListener(clickListener);
            ((Button) buttonView.findViewById(R.id.button_BT)).setTag(this);
        }

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    protected ButtonItem() {
        super(0);
    }
}
