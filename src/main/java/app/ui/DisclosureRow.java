/*
 * Wraps a SettingRow in an inflated layout that puts it in a holder cell next to a disclosure
 * icon. The icon can be hidden while keeping its space. When the row has a single child, that
 * child's background is moved onto this wrapper.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public final class DisclosureRow extends RelativeLayout {

  @NonNull
  private final SettingRow content;

  public DisclosureRow(@NonNull Context context, @NonNull SettingRow row, @NonNull Drawable disclosureIconDrawable) {
    this(context, row, disclosureIconDrawable, false);
  }

  public DisclosureRow(@NonNull Context context, @NonNull SettingRow row, @NonNull Drawable disclosureIconDrawable, boolean hideDisclosure) {
    super(context);

    this.content = row;

    LayoutInflater.from(getContext()).inflate(com.cic_prod.epasal.R.layout.lisa_listitem_disclosure, this);

    ImageView disclosureIcon = findViewById(com.cic_prod.epasal.R.id.disclosure);
    FrameLayout container = findViewById(com.cic_prod.epasal.R.id.holder_cell);

    // add content
    container.addView(row);
    disclosureIcon.setImageDrawable(disclosureIconDrawable);
    if (hideDisclosure) {
      // INVISIBLE rather than GONE keeps the icon's space, so the content stays aligned with rows
      // that show the icon.
      disclosureIcon.setVisibility(View.INVISIBLE);
    } else {
      disclosureIcon.setVisibility(View.VISIBLE);
    }

    // Moving the background up makes it span the disclosure icon as well, and clearing the child's
    // copy stops it from being drawn twice.
    if (row.getChildCount() == 1) {
      setBackgroundDrawable(row.getChildAt(0).getBackground());

      //noinspection deprecation
      row.getChildAt(0).setBackgroundDrawable(null);
    }

    this.requestLayout();
  }

  @NonNull
  public SettingRow getContent() {
    return content;
  }
}
