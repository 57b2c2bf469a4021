/*
 * A ListItem2 that shows only its text string in the text_TV view of its own layout. Its inflate
 * skips the children, buttons, click and enabled handling of ListItem2, and its bindViews works on
 * textItemView alone, so title, subtitle and icon are never shown.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.cic_prod.epasal.R;

public final class TextItem extends ListItem2 {
    private String text;
    private View textItemView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View getItemView() {
        return textItemView;
    }

    @Override
    @IdRes
    protected int getTitleId() {
        return R.id.text_TV;
    }

    @Override
    public void bindViews() {
        // Runs only after inflate has assigned textItemView; a layout without text_TV leaves the
        // text unset.
        TextView textView = (TextView) textItemView.findViewById(getTitleId());
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        textItemView = inflater.inflate(getLayoutId(), parent, false);
        bindViews();
        if (listener != null) {
            listener.onInflated(this, textItemView);
        }
        return textItemView;
    }

    protected TextItem() {
        super(0);
    }
}
