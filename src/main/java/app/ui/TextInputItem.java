package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public class TextInputItem extends EditTextField {

  private TextInputLayout inputLayout;

  /**
   * The layout is also stored as a tag on the edit text. Code that holds only the EditText can
   * reach it that way.
   */
  public TextInputItem(EditText editText, TextInputLayout inputLayout, TextView title, View rightIcon) {
    super(editText, title, rightIcon);
    this.inputLayout = inputLayout;
    // tag key under which the input layout is stored on the edit text
    this.editText.setTag(458219874, inputLayout);
  }

  public TextInputLayout getInputLayout() {
    return inputLayout;
  }
}
