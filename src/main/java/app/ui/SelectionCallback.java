/*
 * Accepts a list of selected items with a boolean result, and clears the selection.
 */
package app.ui;

import java.util.ArrayList;

public interface SelectionCallback {
    boolean setSelection(ArrayList<SelectableItem> arrayList);

    void clearSelection();
}
