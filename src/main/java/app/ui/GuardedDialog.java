/*
 * A Dialog whose dismiss is ignored while dismissible is false; it starts out dismissible.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;

public final class GuardedDialog extends Dialog {

    private boolean dismissible = true;

    public GuardedDialog(final Context c, int themeResId) {
        super(c, themeResId);

        Preconditions.checkNotNull(c, "");
    }

    /**
     * Set the dismissible state of the dialog.
     */
    public final void setDismissible(final boolean dismissible) {
        this.dismissible = dismissible;
    }

    public final boolean isDismissible() {
        return dismissible;
    }

    @Override
    public void dismiss() {
        // A blocked dismiss is dropped, not queued, so dismiss must be called again after the flag
        // is set back to true.
        if (dismissible) {
            super.dismiss();
        }
    }

}
