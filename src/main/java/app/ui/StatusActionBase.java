/*
 * Base for AuthListener actions whose title id is a fixed int resource. Its status step sends
 * status_transfert_validated_message, flagged true, to the result listener when one is set.
 */
package app.ui;

import android.content.Context;

import com.cic_prod.epasal.R;

public abstract class StatusActionBase extends AuthListener {

    private final int titleResId;

    public StatusActionBase(ResultListener resultListener, Context context) {
        super(resultListener, context);
        Preconditions.checkNotNullParameter(context, "");
        this.titleResId = 2131888195;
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

    @Override public int getTitleResId() {
        return this.titleResId;
    }

}
