package app.ui;

import com.cic_prod.epasal.R;

/**
 * Layout names for the spid holder screens, resolved once during class initialization and never
 * refreshed.
 */
public final class LayoutNames {
    private static final String detailDefaultLayout;
    private static final String tabsDefaultLayout;
    private static final String tabsEmbeddedLayout;

    public static final String getTabsEmbeddedLayout() {
        return tabsEmbeddedLayout;
    }

    public static final String getTabsDefaultLayout() {
        return tabsDefaultLayout;
    }

    public static final String getDetailDefaultLayout() {
        return detailDefaultLayout;
    }

    static {
        detailDefaultLayout = ResourceStrings2.resolveLayoutDefault(R.layout.spid_holder_detail_default, null, 1, null);
        tabsDefaultLayout = ResourceStrings2.resolveLayoutDefault(R.layout.spid_holder_tabs_default, null, 1, null);
        tabsEmbeddedLayout = ResourceStrings2.resolveLayoutDefault(R.layout.spid_holder_tabs_embedded, null, 1, null);
    }
}
