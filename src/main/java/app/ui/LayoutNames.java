/*
 * Holds three layout names that are resolved once from layout resource ids when the class loads,
 * and hands them out unchanged afterwards.
 */
package app.ui;

import com.cic_prod.epasal.R;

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
        // This runs during class initialisation, before any getter can return, so no getter ever
        // sees an unresolved name.
        detailDefaultLayout = ResourceStrings2.resolve(R.layout.spid_holder_detail_default);
        tabsDefaultLayout = ResourceStrings2.resolve(R.layout.spid_holder_tabs_default);
        tabsEmbeddedLayout = ResourceStrings2.resolve(R.layout.spid_holder_tabs_embedded);
    }
}
