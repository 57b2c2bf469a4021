package app.ui

import android.view.Menu
import android.view.MenuItem

/**
 * Helpers for option menus.
 */
object MenuUtils {

    /** Runs [reset] on every item already in [menu], to set how it is shown in the action bar. */
    @JvmStatic
    fun resetShowAsAction(menu: Menu, reset: (MenuItem) -> Unit) {
        for (index in 0 until menu.size()) {
            reset(menu.getItem(index))
        }
    }

    /** Moves every item of [menu] to the overflow, as SpidViewBinder does for its menus. */
    @JvmStatic
    fun prepareMenu(menu: Menu) = resetShowAsAction(menu) { it.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER) }
}
