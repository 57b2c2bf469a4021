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
}
