package app.ui;

/** A check a form field's value must pass; a failing rule may note details in the error. */
public interface Rule {
    boolean check(Object value, FieldError error);
}
