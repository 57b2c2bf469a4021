/*
 * Records one rule failure for a field; the message and rule are set later, and the error-code
 * list starts empty.
 */
package app.ui;

import java.util.ArrayList;

public final class FieldError {
    private FormField2 field;
    private Rule rule;
    private ErrorMessage condition;
    private ArrayList<Integer> errorCodes;

    public FieldError(FormField2 field) {
        this.errorCodes = new ArrayList<>();
        this.field = field;
    }

    public FormField2 getField() {
        return this.field;
    }

    public void setCondition(ErrorMessage condition) {
        this.condition = condition;
    }

    /**
     * Returns the live list, so codes the caller adds go straight into this error.
     */
    public ArrayList<Integer> getErrorCodes() {
        return this.errorCodes;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }
}
