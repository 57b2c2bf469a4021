/*
 * Keeps an ordered list of fields and validates them together, collecting every failure into one
 * error list.
 */
package app.ui;

import java.util.ArrayList;

public final class Form {
    private ArrayList<FormField2> fields;

    public Form() {
        this.fields = new ArrayList<>();
    }

    public ArrayList<FormField2> getFields() {
        return this.fields;
    }

    /**
     * Adds a field to the form.
     * @return the added field, for further setup or callbacks
     */
    public <T extends FormField2> T addField(T field) {
        // Returns the same field with its own type, so a caller can add it and keep a typed
        // reference in one step.
        this.fields.add(field);
        return field;
    }

    public boolean validate(ArrayList<FieldError> errors) {
        if(errors == null) {
            AnimUtils.logWarning("Validating form with NP on errors. Please use isValid(errors) with an initialized arraylist.");
        }
        boolean valid = true;
        // The loop does not stop at the first failure, so errors gathers every failing field; an
        // empty form is valid.
        for(FormField2 f : this.fields) {
            if(!f.validate(errors)) {
                valid = false;
            }
        }
        return valid;
    }
}
