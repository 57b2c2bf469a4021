/*
 * An EditTextField that also keeps a material TextInputLayout and holds the password check that
 * EditTextField.saveValue relies on.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputField extends EditTextField {
    private TextInputLayout inputLayout;

    /**
     * Also stores the input layout as a tag on the edit text.
     */
    public TextInputField(EditText editText, TextInputLayout inputLayout, TextView label, View listItem) {
        super(editText, label, listItem);
        this.inputLayout = inputLayout;
        this.editText.setTag(458219874, this.inputLayout);
    }

    public static boolean isPasswordType(int inputType) {
        // Keeps the class and variation bits and drops the flags, so a multi-line text type
        // reduces to 1 and is not a password.
        inputType = inputType & 0x00000fff;
        boolean received = inputType == (128 | 1);
        // Matches text password, text web-password and number password; the visible-password
        // variation is not included.
        if (received || (inputType == (224 | 1)) || (inputType == (16 | 2))) {
            return true;
        }
        return false;
    }
}
