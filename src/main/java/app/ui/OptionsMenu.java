package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Action bar submenu of a fragment: its title (none for an icon-only menu), its icon (-1 for
 * none) and its entries, in order.
 */
public class OptionsMenu {
    private final CharSequence title;
    private final int iconRes;
    private final List<MenuEntries.MenuEntry> entries;

    public OptionsMenu(CharSequence title, int iconRes, List<MenuEntries.MenuEntry> entries) {
        this.title = title;
        this.iconRes = iconRes;
        this.entries = entries == null ? new ArrayList<>() : entries;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public List<MenuEntries.MenuEntry> getEntries() {
        return entries;
    }
}
