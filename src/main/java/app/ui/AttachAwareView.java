/*
 * A hidden view that calls reset on the given BlockingDialog each time it is attached to a window,
 * so adding it to a layout signals that attachment.
 */
package app.ui;

import android.content.Context;
import android.view.View;

public final class AttachAwareView extends View {

    private final BlockingDialog listener;

    public AttachAwareView(Context c, BlockingDialog listener) {
        super(c);

        Preconditions.checkNotNull(listener, "");
        this.listener = listener;

        // invisible
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // notify
        listener.reset();
    }

}
