package app.ui

import android.view.MenuItem

/**
 * Contains settings affecting menu actions and their processing as lambda callbacks
 *
 */
class MenuActionConfig {
    /**
     * Lambda callback for processing menu click with reference to menu item and its [SpidAction]
     */
    var menuItemAction: ((MenuItem, SpidAction) -> Unit)? = null
}
