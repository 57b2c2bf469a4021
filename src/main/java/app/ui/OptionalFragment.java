/*
 * Abstract fragment whose usesCustomMenu hook returns false unless overridden.
 */
package app.ui;

public abstract class OptionalFragment extends AbstractClickPolicyFragment {

    protected boolean usesCustomMenu() {
        return false;
    }
}
