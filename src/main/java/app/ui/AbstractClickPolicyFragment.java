/*
 * Fragment base that answers -1 as the id of any item and declares three click modes for
 * subclasses.
 */
package app.ui;

public abstract class AbstractClickPolicyFragment extends AppFragment implements WebServiceFileListener, CellCallbacks {

    public long getItemId(SelectableItem item) {
        return -1L;
    }

    private int selectionIndex = 0;

    public enum ClickMode {
        ALWAYS, NEVER, IF_CLICKABLE
    }
}
