package app.ui;

import androidx.fragment.app.FragmentTransaction;

/**
 * Dialog contract whose dismiss matches Dialog.dismiss, so Dialog subclasses satisfy it.
 */
public interface BlockingDialog {
    boolean isCancelable();

    void setCancelableFlag(boolean z);

    /** Whether a touch outside the dialog closes it; by default it does. */
    default boolean isOutsideCancelable() {
        return true;
    }

    void setListener(TxCallbacks txCallbacks);

    void reset();

    boolean isVisible();

    void dismiss();

    int show2(FragmentTransaction fragmentTransaction, String str, boolean z);
}
