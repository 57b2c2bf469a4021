/*
 * Keeps the view settings (input type, length limit, hint and keyboard config) in fields and
 * applies them in inflate, since the edit text lookup through the root view gives null before
 * inflation. Setters called after inflation write straight to the views. setHint also stores the
 * hint for a later inflate, while setText and setError do nothing without views. Reading and
 * writing the value go through the edit text's text.
 */
package app.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cic_prod.epasal.R;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.jvm.functions.Function1;

/**
 * A form text field: a title, an edit text with its hint, keyboard type and length limit, and a
 * unit. Its value is the typed text; every change of the text is reported to the item's
 * listeners. The keyboard action comes from the text field config the form hands out.
 */
public class TextInputItem2 extends FormItem3<Object> implements TextFieldItem {

    private final int inputType;
    private final Integer maxLength;
    private String hint;
    private TextFieldItem.TextFieldConfig config;

    public TextInputItem2(int layoutRes, String title, String value, String hint, int inputType, Integer maxLength) {
        super(layoutRes, title, value, null, R.id.input_ET, R.id.title_TV, R.id.unit_TV, R.id.lisa_form_item_value);
        this.hint = hint;
        this.inputType = inputType;
        this.maxLength = maxLength;
    }

    /** The edit text, null before the item is inflated. */
    public EditText getEditText2() {
        View root = getRootView();
        return root == null ? null : root.findViewById(R.id.input_ET);
    }

    public EditText getEditText() {
        return getEditText2();
    }

    private TextInputLayout getInputLayout() {
        View root = getRootView();
        return root == null ? null : root.findViewById(R.id.input_TIL);
    }

    @Override
    public View getView() {
        return getEditText2();
    }

    public String getTitle() {
        return getLabel();
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /** The hint shown in the empty field. */
    public void setHint(String hint) {
        this.hint = hint;
        // The TextInputLayout takes the hint when present, otherwise the bare edit text does. The
        // field keeps the hint either way, so inflate can apply it again.
        TextInputLayout layout = getInputLayout();
        if (layout != null) {
            layout.setHint(hint);
        } else if (getEditText2() != null) {
            getEditText2().setHint(hint);
        }
    }

    /** The typed text; null before the item is inflated. */
    public String getText() {
        EditText editText = getEditText2();
        // An inflated but empty field gives "", not null.
        return editText == null ? null : editText.getText().toString();
    }

    public void setText(String text) {
        EditText editText = getEditText2();
        if (editText != null) {
            editText.setText(text);
        }
    }

    @Override
    public Object getValue() {
        return getText();
    }

    @Override
    public void setValue(Object value) {
        // A null value clears the field, and other objects show as their toString text, so 42
        // becomes "42".
        setText(value == null ? null : value.toString());
    }

    public void setError(String error) {
        TextInputLayout layout = getInputLayout();
        // If the layout has no TextInputLayout, the error is dropped.
        if (layout != null) {
            layout.setError(error);
        }
    }

    @Override
    public void setConfig(TextFieldItem.TextFieldConfig config) {
        // Stored so that inflate can apply a config that arrives before the view exists.
        this.config = config;
        applyConfig();
    }

    private void applyConfig() {
        // The listener captures this config, so a later setConfig replaces the listener along with
        // it.
        final TextFieldItem.TextFieldConfig current = config;
        EditText editText = getEditText2();
        if (current == null || editText == null) {
            return;
        }
        editText.setImeOptions(current.getImeAction());
        if (current.getImeLabel() != null) {
            editText.setImeActionLabel(current.getImeLabel(), current.getImeAction());
        }
        // Only the configured action id is consumed, and only when a callback is set. Any other
        // action id returns false and gets the default handling.
        editText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == current.getImeAction() && current.getOnImeAction() != null) {
                current.getOnImeAction().invoke(view);
                return true;
            }
            return false;
        });
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container) {
        View view = super.inflate(inflater, container);
        EditText editText = getEditText2();
        if (editText != null) {
            // Set on every inflate, overriding any input type the layout declares.
            editText.setInputType(inputType);
            if (maxLength != null) {
                // Replaces any filters the layout declared; with maxLength 4, typing stops after
                // four characters.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            // Added after the initial value is set, so only the user's changes are reported.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Object value = getValue();
                    // Loops over a copy, so a listener can add or remove listeners during the call
                    // without a concurrent modification error.
                    for (Function1<Object, kotlin.Unit> listener : new java.util.ArrayList<>(getListeners())) {
                        listener.invoke(value);
                    }
                }
            });
        }
        // Applied again here because setHint and setConfig may have run before the views existed.
        setHint(hint);
        applyConfig();
        return view;
    }
}
