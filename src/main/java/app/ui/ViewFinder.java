package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.reflect.KProperty;

/**
 * Delegate which looks up a View by id inside the root view of a {@link FormItem2} holder.
 */
public final class ViewFinder<T extends View> {

    private final int viewId;

    @NonNull
    private final FormItem2 holder;

    public ViewFinder(int viewId, @NonNull FormItem2 holder) {
        Preconditions.checkNotNull(holder, "");
        this.viewId = viewId;
        this.holder = holder;
    }

    /**
     * Looks the view up on every call, with no caching. It returns null before the holder has a
     * root view or when the id is absent. The cast is unchecked, so a wrong view type fails where
     * the result is used.
     */
    @Nullable
    public T find(@Nullable Object thisRef, @NonNull KProperty<?> property) {
        Preconditions.checkNotNull(property, "");
        View rootView = holder.getRootView();
        if (rootView != null) {
            return (T) rootView.findViewById(viewId);
        }
        return null;
    }
}
