package app.ui;

import android.view.ViewGroup;

import java.util.Vector;

public abstract class AbstractSectionedFragment extends AppFragment {

    private final Section emptyItem = new Section(null, null, 0);
    /**
     * These collections are final: they can be cleared and refilled but never replaced.
     */
    private final Vector<Section> items = new Vector<>();
    private final Vector< HeaderItem> sections = new Vector<>();
    private final Vector<FooterItem> dividers = new Vector<>();
    private ViewGroup container = null;

}
