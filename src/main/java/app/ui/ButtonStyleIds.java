/*
 * Exposes the buttonStyle attribute id from the transition library's R class.
 */
package app.ui;

public final class ButtonStyleIds {
  private final static int buttonStyleAttr = androidx.transition.R.attr.buttonStyle;

  public static final int getButtonStyleAttr() {
    return buttonStyleAttr;
  }
}
