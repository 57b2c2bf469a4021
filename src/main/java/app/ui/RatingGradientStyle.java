/*
 * Paints each shape of a ShapeRatingBar in one of two ways. A shape whose position is below the
 * current rating gets a diagonal start-to-end gradient. Any other shape gets a transparent fill
 * with a faded start-color outline. Colors begin as the ColorUtils defaults until readTypedArray
 * replaces them.
 */
package app.ui;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

final class RatingGradientStyle extends ColorShapeStyle {
  private int defaultColor = 0xFFCCCCCC;
  private int startColor = ColorUtils.getPrimaryColor();
  private int endColor = ColorUtils.getDarkColor();

  public RatingGradientStyle() {
    super(ResourceIds.ratingGradientStyle);

    configureStroke(getStrokePaint());
  }

  @Override
  public void readTypedArray(TypedArray attrs) {
    // attribute index 1 holds the start color, index 0 the end color
    startColor = attrs.getColor(1, ColorUtils.getPrimaryColor());
    endColor = attrs.getColor(0, ColorUtils.getDarkColor());
    //Make defaultColor a semi-transparent startColor.
    defaultColor = Color.argb(0x6E, Color.red(startColor), Color.green(startColor), Color.blue(startColor));
  }

  @Override
  public void applyShaders(ShapeRatingBar<?> view) {
  }

  @Override
  public void updateColor(ShapeRatingBar<?> view, int colorPosition) {
    final float height = view.getHeight();
    final float y = 0.0f;
    if (colorPosition < view.getRating()) {
      // Shapes are treated as squares with sides equal to the bar height, laid side by side, so
      // shape 2 on a 40-pixel bar spans x 80 to 120 and its gradient runs corner to corner across
      // it.
      final float x = y + height * colorPosition;
      final LinearGradient gradient = new LinearGradient(x, 0.0f, x + height, height, startColor, endColor, Shader.TileMode.CLAMP);
      getFillPaint().setShader(gradient);
      getStrokePaint().setShader(gradient);
    } else {
      final int colorOffset = MathUtils.round(height);
      getFillPaint().setShader(createColorShader(Color.TRANSPARENT, colorOffset, colorOffset));
      getStrokePaint().setShader(createColorShader(defaultColor, view.getWidth(), colorOffset));
    }
  }
}
