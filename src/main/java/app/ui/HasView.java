/*
 * Gives access to an object's view, typed by the view class.
 */
package app.ui;

import android.view.View;

public interface HasView<T extends View> {
    T getView();
}
