/*
 * Base for form inputs. Subclasses supply getValue, saveValue and applyFrom, and this class holds
 * the rules, value listeners, container view and one Serializable stored value. saveValue
 * snapshots the live value into that slot, and applyFrom reads another field's slot into the
 * widget, so the preset needs saveValue before applyFrom.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class FormField2 {
    /**
     * Null until saveValue stores something.
     */
    private Serializable value;
    private ArrayList<Rule> rules;
    private View view = null;
    private boolean visible;
    private ArrayList<ValueListener> listeners;
    private final SparseIntArray intValues;
    private final TextView label;

    public View getView2() {
        return this.view;
    }

    public Serializable getStoredValue() {
        return this.value;
    }

    public void setStoredValue(Serializable value) {
        this.value = value;
    }

    public void addRule(Rule rule) {
        this.rules.add(rule);
    }

    public void addRuleWithMessage(Rule rule, String errorMessage) {
        // Wrapping the rule in a MessagedRule is what lets validate attach the message to a
        // failure.
        this.addRuleWithError(rule, new ErrorMessage(errorMessage));
    }

    public void addRuleWithError(Rule rule, ErrorMessage error) {
        this.rules.add(new MessagedRule(rule, error));
    }

    /**
     * Checks the field's value against each rule, adding an error for every failed rule.
     * @return true if all rules pass
     */
    public boolean validate(ArrayList<FieldError> errors) {
        boolean valid = true;
        for(Rule r : this.rules) {
            // Each rule gets a fresh FieldError, and getValue is read again for every rule.
            FieldError err = new FieldError(this);
            if(!r.check(this.getValue(), err)) {
                if(r instanceof MessagedRule) {
                    err.setCondition(((MessagedRule) r).getErrorMessage());
                }
                // The list must be non-null whenever a rule fails; passing rules add nothing, and
                // a field with no rules is valid.
                errors.add(err);
                valid = false;
            }
        }
        return valid;
    }

    public ArrayList<ValueListener> getListeners() {
        return this.listeners;
    }

    /**
     * Acts on the view passed to the constructor, which the subclasses here fill with the
     * surrounding item view, not the input widget.
     */
    public void setVisible(boolean visible) {
        if(visible) {
            this.view.setVisibility(View.VISIBLE);
        }else {
            this.view.setVisibility(View.GONE);
        }
    }

    public FormField2(View view, TextView label) {
        this.rules = new ArrayList<>();
        this.visible = false;
        this.listeners = new ArrayList<>();
        this.intValues = new SparseIntArray();
        this.view = view;
        this.label = label;
    }

    public abstract void saveValue();

    public abstract Object getValue();

    public abstract void applyFrom(FormField2 field);

    public interface ValueListener {
        void onValueChanged(Object value);
    }
}
