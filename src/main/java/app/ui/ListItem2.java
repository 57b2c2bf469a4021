/*
 * Base model for list rows built from a layout resource. inflate creates itemView, fills the
 * title, subtitle and icon views through bindViews, inflates buttons into button_holder_VG and
 * children into holder_VG, wires clicks and the enabled state, and last notifies the
 * InflateListener. The setters for title, subtitle and click listener store the value and, once
 * itemView exists, update the live view as well. Subclasses change the layout and view ids through
 * the protected getters or replace inflate entirely.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.cic_prod.epasal.R;

import java.util.ArrayList;

public class ListItem2 {
    private CharSequence title;
    private CharSequence subtitle;
    private Drawable icon;

    /**
     * Drawable resource id to be set as background
     * of the item view when its views are bound
     */
    private Integer backgroundRes = null;
    /**
     * These lists are returned directly by their getters, so callers that add to them change what
     * the next inflate builds.
     */
    private ArrayList<ListItem2> children = new ArrayList<>();
    private ArrayList<ButtonItem> buttons = new ArrayList<>();
    private ArrayList<ImageButtonItem> imageButtons = new ArrayList<>();
    private boolean clickable = false;
    public View.OnClickListener clickListener;
    /**
     * Null leaves the view's enabled and clickable state as the layout defines it.
     */
    private Boolean enabled = null;
    /**
     * Assigned here in inflate; subclasses that override inflate keep their own view fields
     * instead, so for them this stays null unless set from outside, and setTitle and setSubtitle
     * only store the text.
     */
    public View itemView;
    private int layoutId;
    protected InflateListener listener;

    public interface InflateListener {
        void onInflated(ListItem2 item, View view);
    }

    public ListItem2(int layoutRescId) {
        layoutId = layoutRescId;
    }

    public ListItem2(CharSequence title, CharSequence subtitle, int layoutRes) {
        this.title = title;
        this.subtitle = subtitle;
        this.layoutId = layoutRes;
    }

    public void setTitle(CharSequence text) {
        title = text;
        if (itemView != null) {
            // Once inflated, the title view is made visible even for null text, while bindViews
            // hides it for a null title.
            TextView titleTextView = itemView.findViewById(getTitleId());
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(text);
        }
    }

    public void setSubtitle(CharSequence text) {
        subtitle = text;
        if (itemView != null) {
            TextView subtitleTextView = itemView.findViewById(getSubtitleId());
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(text);
        }
    }

    @LayoutRes
    protected int getLayoutId() {
        return layoutId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setClickable(boolean canBeClicked) {
        clickable = canBeClicked;
    }

    public View getItemView() {
        return itemView;
    }

    public ArrayList<ListItem2> getChildren() {
        return children;
    }

    public ArrayList<ButtonItem> getButtons() {
        return buttons;
    }

    public ArrayList<ImageButtonItem> getImageButtons() {
        return imageButtons;
    }

    public void addChild(ListItem2 child) {
        children.add(child);
    }

    public void bindViews() {
        // Must run after itemView is assigned, as inflate does; the layout may leave out any of
        // the three views, which are then skipped.
        if (backgroundRes != null)
            itemView.setBackgroundResource(backgroundRes);
        TextView titleTextView = itemView.findViewById(getTitleId());
        TextView subtitleTextView = itemView.findViewById(getSubtitleId());
        ImageView iconImageView = itemView.findViewById(getIconId());

        if (titleTextView != null) {
            if (title != null) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
            } else {
                titleTextView.setVisibility(View.GONE);
            }
        }

        if (subtitleTextView != null) {
            if (subtitle != null) {
                subtitleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setText(subtitle);
            } else {
                subtitleTextView.setVisibility(View.GONE);
            }
        }

        if (iconImageView != null) {
            if (icon != null) {
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageDrawable(icon);
            } else {
                iconImageView.setVisibility(View.GONE);
            }
        }
    }

    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        itemView = inflater.inflate(getLayoutId(), parent, false);
        bindViews();
        ViewGroup buttonHolder = itemView.findViewById(R.id.button_holder_VG);
        if (buttonHolder != null) {
            // Buttons are added before image buttons, each in list order.
            for (ButtonItem button : getButtons())
                addView(button, inflater, buttonHolder);
            for (ImageButtonItem button : getImageButtons())
                addView(button, inflater, buttonHolder);
        }
        ViewGroup holderView = (ViewGroup) itemView.findViewById(R.id.holder_VG);
        if (holderView != null) {
            // text children are always added after the other children
            for (ListItem2 child : getChildren()) {
                // For children A (text), B, C (text) and D, the holder receives B, D, A, C.
                if (!(child instanceof TextItem)) {
                    addView(child, inflater, holderView);
                }
            }
            for (ListItem2 child : getChildren()) {
                if (child instanceof TextItem) {
                    addView(child, inflater, holderView);
                }
            }
        }
        if (clickable) {
            // Tagging the view with this item lets one shared listener find which item was
            // clicked.
            itemView.setTag(this);
            itemView.setOnClickListener(clickListener);
        }
        if (enabled != null) {
            itemView.setEnabled(enabled.booleanValue());
            // A disabled item never accepts clicks, and an enabled one only when clickable is
            // true.
            itemView.setClickable(enabled.booleanValue() && clickable);
        }
        if (listener != null) {
            listener.onInflated(this, itemView);
        }
        return itemView;
    }

    private void addView(ListItem2 child, LayoutInflater inflater, ViewGroup viewGroup) {
        // Each child builds its own view with this group as parent and is then appended to it.
        viewGroup.addView(child.inflate(inflater, viewGroup));
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (itemView != null) {
            itemView.setTag(this);
            itemView.setOnClickListener(clickListener);
        }
    }

    @IdRes
    protected int getTitleId() {
        return R.id.description;
    }

    @IdRes
    protected int getSubtitleId() {
        return R.id.value;
    }

    @IdRes
    protected int getIconId() {
        return R.id.left_iv;
    }
}
