/*
 * Adapts a CompoundButton to the form-field model: the value is the checked state, each check
 * change is pushed to the value listeners, and saveValue with applyFrom copy that state through
 * the stored value.
 */
package app.ui;

import android.view.View;
import android.widget.CompoundButton;

public final class CheckBoxField2 extends FormField2 implements HasView {
    private final CompoundButton checkBox;

    @Override
    public View getView() {
        return getCheckBox();
    }

    public CheckBoxField2(final CompoundButton checkBox, View formItem) {
        // The null label means this field has no clickable label.
        super(formItem, null);
        this.checkBox = checkBox;
        CheckBoxField2 me = this;
        this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for(ValueListener l : me.getListeners()) {
                    l.onValueChanged(isChecked);
                }
            }
        });
    }

    @Override
    public Object getValue() {
        return isChecked();
    }

    public Boolean isChecked() {
        return this.checkBox.isChecked();
    }

    public CompoundButton getCheckBox() {
        return checkBox;
    }

    @Override
    public void applyFrom(FormField2 preset) {
        // Expects the preset's stored value to be the Boolean written by its saveValue; a null
        // there fails when it is unboxed.
        getCheckBox().setChecked((Boolean) preset.getStoredValue());
    }

    @Override
    public void saveValue() {
        setStoredValue(isChecked());
    }
}
