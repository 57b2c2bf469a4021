/*
 * Base for AuthListener actions whose title is activity_title_makeTransfert. Its status step sends
 * status_transfert_validated_message, flagged true, to the result listener when one is set.
 * Cleanup does nothing.
 */
package app.ui;

import android.content.Context;

import com.cic_prod.epasal.R;

public abstract class ResourceActionBase extends AuthListener {

    private final int titleResId;

    public ResourceActionBase(ResultListener resultListener, Context context) {
        super(resultListener, context);
        Preconditions.checkNotNullParameter(context, "");
        this.titleResId = R.string.activity_title_makeTransfert;
    }

    @Override public int getTitleResId() {
        return this.titleResId;
    }

    @Override public void onCleanup() {
    }

    @Override public void displayStatusText() {
        ResultListener listener = getResultListener();
        // With no listener the status text is simply not delivered.
        if (listener != null) {
            String string = getContext().getString(R.string.status_transfert_validated_message);
            Preconditions.checkNotNullExpressionValue(string, "");
            listener.onResult(string, true);
        }
    }

}
