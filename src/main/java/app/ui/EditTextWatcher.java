/*
 * TextWatcher whose three callbacks have default bodies, so implementers override only the ones
 * they need. Each default passes the watcher itself as owner to a static helper in the nested
 * class, and each helper does nothing but null-check the text argument.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public interface EditTextWatcher extends TextWatcher {

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
        TextWatcherAdapter.beforeTextChanged(this, s, start, count, after);
    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
        TextWatcherAdapter.onTextChanged(this, s, start, before, count);
    }

    @Override
    default void afterTextChanged(Editable text) {
        TextWatcherAdapter.afterTextChanged(this, text);
    }

    /**
     * Holds the default callback logic outside the interface; a watcher that overrides none of the
     * callbacks reacts to an edit only with the Preconditions check on the text.
     */
    final class TextWatcherAdapter {
        public static void beforeTextChanged(final EditTextWatcher owner,
                                             final CharSequence s,
                                             final int start,
                                             final int count,
                                             final int after) {
            Preconditions.checkNotNull(s, "");
        }
        public static void afterTextChanged(final EditTextWatcher owner,
                                            final Editable text) {
            Preconditions.checkNotNull(text,"");
        }
        public static void onTextChanged(final EditTextWatcher owner,
                                         final CharSequence s,
                                         final int start,
                                         final int before,
                                         final int count) {
            Preconditions.checkNotNull(s, "");
        }
    }
}
