package app.ui;

/**
 * Adds to ChoiceListener a bind method that takes a BaseDialog.
 */
public interface TargetAware extends ChoiceListener {

    /**
     * Bind the listener to the given dialog.
     */
    void bind(BaseDialog dlg);
}
