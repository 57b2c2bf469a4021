package app.ui;

import android.widget.RadioGroup;

/** Told which radio button of a group the user checked. */
public interface SelectionHandler {
    void onSelectionChanged(RadioGroup group, int checkedId);

    /** Passes the change on to [handler]. */
    static void onSelectionChanged(SelectionHandler handler, RadioGroup group, int checkedId) {
        handler.onSelectionChanged(group, checkedId);
    }
}
