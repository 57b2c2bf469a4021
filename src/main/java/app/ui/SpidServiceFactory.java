/*
 * Single-method factory that builds a BindableItemView for a given Context.
 */
package app.ui;

import android.content.Context;

public interface SpidServiceFactory {
    BindableItemView createService(Context context);
}
