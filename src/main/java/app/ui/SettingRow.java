/*
 * An abstract row layout exposing nullable icons, a background, a seek bar and a toggle, plus one
 * untyped value. setValue only stores the value and does not call bindValue, so binding a value
 * into the views is a separate step.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

@Deprecated
public abstract class SettingRow extends RelativeLayout {

  private Drawable icon;
  private Drawable trailingIcon;
  private Drawable backgroundDrawable;
  private SeekBar seekBar;
  private CompoundButton toggle;

  @Nullable
  public CompoundButton getToggle() {
    return toggle;
  }

  @Nullable
  public SeekBar getSeekBar() {
    return seekBar;
  }

  @Nullable
  public Drawable getIcon() {
    return icon;
  }

  @Nullable
  public Drawable getTrailingIcon() {
    return trailingIcon;
  }

  @Nullable
  public Drawable getBackgroundDrawable() {
    return backgroundDrawable;
  }

  private Object value;

  @Nullable
  public Object getValue() {
    return value;
  }

  public void setValue(@Nullable Object value) {
    this.value = value;
  }

  /**
   * Each subclass decides how a value, possibly null, appears in its views.
   */
  public abstract void bindValue(@Nullable Object value);

  protected SettingRow(Context context) {
    super(context);
  }
}
