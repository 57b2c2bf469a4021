/*
 * Groups a RadioGroup checked-change listener, which passes its delegate, the group and the
 * checked id to SelectionHandler.onSelectionChanged, with a static helper that null-checks view,
 * emitter and error and then pushes the AuthError into the Rx emitter.
 */
package app.ui;

import android.widget.RadioGroup;

import io.reactivex.Emitter;

public interface RadioSelection {

    final class CheckedChangeListener
                 implements RadioGroup.OnCheckedChangeListener {

        private SelectionHandler   delegate;

        public static void emit(final RadioSelection owner,
                                final RadioSelection view,
                                final Emitter<AuthResult> emitter,
                                final AuthError error) {
            Preconditions.checkNotNull(view, "");
            Preconditions.checkNotNull(emitter, "");
            Preconditions.checkNotNull(error, "");
            emitter.onNext(error);
        }

        public CheckedChangeListener(final SelectionHandler delegate) {
            this.delegate = delegate;
        }

        public void onCheckedChanged(final RadioGroup group, final int checkedId) {
            SelectionHandler.onSelectionChanged(delegate, group, checkedId);
        }

    }
}
