/*
 * Fragment base holding item, section-header and divider lists, a blank placeholder item and a
 * container view for sectioned content.
 */
package app.ui;

import android.view.ViewGroup;

import java.util.Vector;

public abstract class AbstractSectionedFragment extends AppFragment {

    private final ListItem2 emptyItem = new ListItem2(null, null, 0);
    private final Vector<ListItem2> items = new Vector<>();
    private final Vector< HeaderItem> sections = new Vector<>();
    private final Vector<ListItem2> dividers = new Vector<>();
    private ViewGroup container = null;

}
