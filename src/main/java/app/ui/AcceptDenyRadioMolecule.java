/*
 * Binds a form item to a layout holding a radio group with accept and deny buttons, and exposes
 * its value as a three-state Boolean: TRUE when accept is checked, FALSE when deny is checked,
 * null when neither is. The three views are looked up through ViewFinder delegates created by
 * bindView, each paired with a property reference from the static array. inflate lets the
 * superclass build the view, then fills an optional subtitle text view from the constructor
 * argument. getValue and setValue translate between the Boolean and the buttons' checked states.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AcceptDenyRadioMolecule extends FormItem3 {
    /**
     * Property references for the three delegates in a fixed order: index 0 is the radio group, 1
     * the accept button and 2 the deny button; each find call below must pass the matching index.
     */
    private static KProperty<Object>[] $$delegatedProperties = new KProperty[]{Reflection.mutableProperty1((MutablePropertyReference1) new MutablePropertyReference1Impl(AcceptDenyRadioMolecule.class, "radioGroup", "getRadioGroup()Landroid/widget/RadioGroup;", 0)), Reflection.mutableProperty1((MutablePropertyReference1) new MutablePropertyReference1Impl(AcceptDenyRadioMolecule.class, "acceptRadio", "getAcceptRadio()Landroid/widget/RadioButton;", 0)), Reflection.mutableProperty1((MutablePropertyReference1) new MutablePropertyReference1Impl(AcceptDenyRadioMolecule.class, "denyRadio", "getDenyRadio()Landroid/widget/RadioButton;", 0))};
    private final String subtitle;
    private final ViewFinder radioGroup$delegate = bindView(com.cic_prod.epasal.R.id.radio_group);
    private final ViewFinder acceptRadio$delegate = bindView(com.cic_prod.epasal.R.id.accept);
    private final ViewFinder denyRadio$delegate = bindView(com.cic_prod.epasal.R.id.deny);

    public AcceptDenyRadioMolecule(String title, String subtitle) {
        super(com.cic_prod.epasal.R.layout.re_molecule_setting_radio, title, null, null, com.cic_prod.epasal.R.id.lisa_form_item_input, androidx.loader.R.id.title, com.cic_prod.epasal.R.id.lisa_form_item_unit, com.cic_prod.epasal.R.id.lisa_form_item_value);
        // title must be non-null; subtitle is not checked.
        Preconditions.checkParameterNotNull(title, "");
        this.subtitle = subtitle;
    }

    private final RadioGroup findRadioGroup() {
        return (RadioGroup) this.radioGroup$delegate.find(this, $$delegatedProperties[0]);
    }

    private final RadioButton getAcceptRadio2() {
        return (RadioButton) this.acceptRadio$delegate.find(this, $$delegatedProperties[1]);
    }

    private final RadioButton getDenyRadio2() {
        return (RadioButton) this.denyRadio$delegate.find(this, $$delegatedProperties[2]);
    }

    public RadioGroup getRadioGroup2() {
        return findRadioGroup();
    }

    @Override
    public View getView() {
        return getRadioGroup2();
    }

    /**
     * Accept is tested first, so if both buttons were checked the result would be TRUE; a button
     * missing from the layout is skipped rather than failing.
     */
    protected Boolean getCheckedValue() {
        RadioButton acceptRadio2 = getAcceptRadio2();
        if (acceptRadio2 != null && acceptRadio2.isChecked()) {
            return Boolean.TRUE;
        }
        RadioButton denyRadio2 = getDenyRadio2();
        if (denyRadio2 != null && denyRadio2.isChecked()) {
            return Boolean.FALSE;
        }
        return null;
    }

    /**
     * Each button is set independently from the value: TRUE checks accept and unchecks deny, FALSE
     * does the reverse, and null unchecks both, clearing the answer.
     */
    protected void setCheckedValue(Boolean bool) {
        RadioButton acceptRadio2 = getAcceptRadio2();
        if (acceptRadio2 != null) {
            acceptRadio2.setChecked(Preconditions.areEqual(bool, Boolean.TRUE));
        }
        RadioButton denyRadio2 = getDenyRadio2();
        if (denyRadio2 != null) {
            denyRadio2.setChecked(Preconditions.areEqual(bool, Boolean.FALSE));
        }
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        Preconditions.checkParameterNotNull(inflater, "");
        View inflate = super.inflate(inflater, viewGroup);
        TextView textView = (TextView) inflate.findViewById(com.cic_prod.epasal.R.id.subtitle);
        if (textView != null) {
            TextViewHelper.applyText(textView, (CharSequence) this.subtitle);
        }
        return inflate;
    }

    @Override
    public void setValue(Object obj) {
        // A value that is not a Boolean throws ClassCastException; null is allowed and clears both
        // buttons.
        setCheckedValue((Boolean) obj);
    }

    @Override
    public Object getValue() {
        return getCheckedValue();
    }
}
