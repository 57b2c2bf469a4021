/*
 * Adapts the platform ProgressDialog to BlockingDialog, reading visibility from isShowing.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

@Deprecated
public final class LegacyProgressDialog
        extends ProgressDialog
        implements BlockingDialog {

    public LegacyProgressDialog(Context context) {
        super(context);
    }

    /**
     * Reports true whatever was passed to setCancelableFlag, whose body is empty.
     */
    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return isShowing();
    }

    @Override
    public void setCancelableFlag(boolean cancelable) {

    }

    @Override
    public void setListener(@Nullable TxCallbacks listener) {

    }

    @Override
    public void reset() {

    }

    /**
     * Returns 0 and leaves the dialog hidden; the fragment transaction, tag and flag are not used.
     */
    @Override
    public int show2(FragmentTransaction ft, String tag, boolean state) {
        return 0;
    }
}
