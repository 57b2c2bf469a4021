/*
 * Adapts an EditText to the form-field model, and the field's value is its current text. A tap on
 * the optional label moves focus into the edit text, and each text change goes to the value
 * listeners. saveValue copies the text into the stored value unless the input type is a password
 * type, and applyFrom writes another field's stored text back. applyInputType maps an InputKind
 * onto Android input-type flags.
 */
package app.ui;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextField extends FormField2 implements HasView {
    public final EditText editText;
    private boolean dirty = false;

    @Override
    public View getView() {
        return this.getEditText();
    }

    public EditTextField(EditText editText, TextView label, View root) {
        super(root, label);
        final EditTextField me = this;
        this.editText = editText;
        // Associate with label
        if(label != null) {
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    me.editText.requestFocus();
                }
            });
        }

        if(editText != null) {
            // Associate with value
            this.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Listeners receive the Editable itself, which keeps changing with later edits,
                // not the String copy that getValue returns.
                @Override
                public void afterTextChanged(Editable s) {
                    for (ValueListener l : me.getListeners()) {
                        l.onValueChanged(s);
                    }
                }
            });
        }
    }

    public String getText() {
        return this.editText.getText().toString();
    }

    public void setText(String text) {
        this.editText.setText(text);
    }

    @Override
    public Object getValue() {
        return this.editText.getText().toString();
    }

    public EditText getEditText() {
        return this.editText;
    }

    @Override
    public void applyFrom(FormField2 preset) {
        // The preset's stored value must be a String or null.
        this.setText((String) preset.getStoredValue());
    }

    @Override
    public void saveValue() {
        // A field set to PASSWORD (text class plus password variation, 0x81) keeps no stored
        // value, so a later applyFrom from it reads whatever was stored before, or null. LOGIN
        // uses the visible-password variation, which this check does not count, so its text is
        // saved.
        if(!TextInputField.isPasswordType(getEditText().getInputType()))
            setStoredValue(this.getText());
    }

    public void applyInputType(EditTextField.InputKind type) {
        // Without an EditText, only a warning is logged and the input type is left alone.
        if(this.getEditText() == null) {
            AnimUtils.logWarning("Input has been inflated, unable to applyType");
            return;
        }

        // Each kind sets a class plus a variation or flag; DEFAULT leaves the current type
        // unchanged.
        switch (type) {
            case PASSWORD:
                this.getEditText().setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case NUMERIC_PASSWORD:
                this.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case LOGIN:
                this.getEditText().setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case EMAIL:
                this.getEditText().setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case NUMERIC:
                this.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case MULTILINE:
                this.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
                // Lifts the line cap so multi-line text can keep growing.
                this.getEditText().setMaxLines(Integer.MAX_VALUE);
                break;
            case DECIMAL:
                this.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case PHONE:
                this.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            default:
                break;
        }
    }

    /**
     * Always false here; the class is not final, so subclasses can override it.
     */
    public boolean isOptional() {
        return false;
    }

    public enum InputKind {
        DEFAULT,
        LOGIN,
        PASSWORD,
        DECIMAL,
        EMAIL,
        NUMERIC,
        MULTILINE,
        NUMERIC_PASSWORD,
        PHONE;
    }
}
