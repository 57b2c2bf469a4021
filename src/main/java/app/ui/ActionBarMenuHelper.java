/*
 * Inflates a fragment's menu resource into its action bar menu, drops items whose ids repeat, then
 * appends one submenu built from menuModel when it is set. Each entry of that submenu gets its
 * position as item id. onMenuItemSelected maps a selected item back to its entry by the same
 * position and title, and hands the entry to listener.
 */
package app.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the action bar menu of a fragment and handles selection of its items.
 */
public final class ActionBarMenuHelper {
    private final Fragment fragment;
    private ActivityResults.ResultCallback listener;
    private OptionsMenu menuModel;

    public ActionBarMenuHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public FragmentHostActivity3 getHostActivity() {
        return (FragmentHostActivity3) fragment.getActivity();
    }

    public void populateMenu(Menu menu, MenuInflater inflater) {
        // The fragment must be an AppFragment, or this cast throws. AppFragment.getMenuResId
        // returns this helper's NO_MENU_ID unless a subclass overrides it, so by default nothing
        // is inflated.
        int resMenuAB = ((AppFragment) fragment).getMenuResId();
        if (resMenuAB != FragmentHostActivity3.NO_MENU_ID) {
            inflater.inflate(resMenuAB, menu);
        }

        Logger2.logInfo("Inflating AB");

        /// remove duplicates
        List<Integer> menuIds = new ArrayList<>();
        // Ids are collected in one pass and removed in a second, because removing during the index
        // loop would shift the remaining positions. Example: ids [5, 7, 5] give ids2Del [5].
        List<Integer> ids2Del = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int id = item.getItemId();
            if (menuIds.contains(id)) {
                Logger2.logInfo("Found duplicate id in AB : " + id);
                ids2Del.add(id);
            } else {
                menuIds.add(id);
            }
        }
        for (Integer id : ids2Del) {
            Logger2.logInfo("Removing from AB id : " + id);
            menu.removeItem(id);
        }
        /// build menu
        if (menuModel != null) {
            // Group 0, item id 0, order 1; a null title becomes an empty string because addSubMenu
            // needs a title.
            SubMenu subMenu = menu.addSubMenu(
                    0, 0, 1, menuModel.getTitle() == null ? "" : menuModel.getTitle());

            Logger2.logInfo("titre " + (menuModel.getTitle() != null ? menuModel.getTitle() : ""));

            // With a title the submenu shows text beside its icon when there is room; without one
            // it asks only for room.
            if (menuModel.getTitle() != null) {
                subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT |
                        MenuItem.SHOW_AS_ACTION_IF_ROOM);
            } else {
                subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
            int i = 0;
            for (MenuEntries.MenuEntry entry : menuModel.getEntries()) {
                // Entry ids start at 0, the same id as the parent submenu item, which is why
                // selection also compares titles. Example: entries A and B get ids 0 and 1.
                subMenu.addSubMenu(0, i, 0, entry.getTitle());
                ++i;
            }

            // -1 means no icon resource.
            if (menuModel.getIconRes() != -1) {
                subMenu.getItem().setIcon(menuModel.getIconRes());
            }
        }
    }

    public boolean onMenuItemSelected(MenuItem item) {
        if (menuModel != null) {
            int i = 0;
            for (MenuEntries.MenuEntry entry : menuModel.getEntries()) {
                // A match needs both id == position and an equal title. The event is consumed even
                // when no listener is set.
                if (item.getItemId() == i && item.getTitle().equals(entry.getTitle())) {
                    if (listener != null) {
                        listener.onResult(entry);
                    }
                    return true;
                }
                ++i;
            }
        }
        return false;
    }

    /**
     * NO_MENU_ID tells populateMenu to skip inflation.
     */
    public int getMenuResId() {
        return FragmentHostActivity3.NO_MENU_ID;
    }

    public boolean isMenuEnabled() {
        return true;
    }
}
