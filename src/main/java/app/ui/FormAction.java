/*
 * Four constants naming actions on a form; the enum carries no behaviour.
 */
package app.ui;

public enum FormAction {
    VALIDATE,
    CANCEL,
    MODIFY,
    CUSTOM
}
