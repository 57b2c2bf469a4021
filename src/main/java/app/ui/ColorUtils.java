/*
 * Holds two fixed default colors and rounds floats to the nearest half step.
 */
package app.ui;

import android.graphics.Color;

/**
 * Default colors and rounding helpers.
 */
public final class ColorUtils {


  private static final int primaryColor = Color.rgb(112, 137, 166);
  private static final int darkColor = Color.rgb(61, 81, 109);

  /**
   * Doubling before MathUtils.round and halving after makes the rounding step 0.5 instead of 1, so
   * results land on multiples of one half.
   */
  private static final float roundToHalfStep(final float value) {
    return MathUtils.round(value * 2.0f) / 2.0f;
  }

  public ColorUtils() {
  }

  public static final float roundToHalf(float value) {
    return roundToHalfStep(value);
  }

  public static final int getDarkColor() {
    return darkColor;
  }

  public static final int getPrimaryColor() {
    return primaryColor;
  }
}
