/*
 * A simple list row with an optional icon and a disclosure marker that is shown once a click
 * listener is set.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

public final class IconItem extends ListItem2 {
  public IconItem(String key, String title, @DrawableRes Integer drawableId) {
    super(key, title, com.cic_prod.epasal.R.layout.spid_debug_simple);
    // Null means no icon; inflate then leaves the icon view as the layout defines it.
    this.iconResId = drawableId;
  }

  private Integer iconResId;

  @Override
  public View inflate(LayoutInflater inflater, ViewGroup container) {
    final View container2 = super.inflate(inflater, container);

    if (iconResId != null) {
      final ImageView iconView = container2.findViewById(com.cic_prod.epasal.R.id.icon_background);
      iconView.setVisibility(View.VISIBLE);
      iconView.setImageResource(iconResId);
    }

    // Covers a listener set before inflation; setClickListener handles one set afterwards, when
    // itemView exists.
    if (clickListener != null) {
      itemView.findViewById(com.cic_prod.epasal.R.id.disclosure).setVisibility(View.VISIBLE);
    }

    return container2;
  }

  @Override
  public void setClickListener(View.OnClickListener listener) {
    super.setClickListener(listener);
    // Before inflation itemView is null, so the marker is left for inflate to show.
    if (itemView != null) {
      itemView.findViewById(com.cic_prod.epasal.R.id.disclosure).setVisibility(View.VISIBLE);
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
}
