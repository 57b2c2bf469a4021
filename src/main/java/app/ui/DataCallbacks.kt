/*
 * Holds two optional listeners, null until a caller assigns them.
 */
package app.ui

class DataCallbacks {
    var dataCallback: ((DataResult, ArrayList<MenuContext>) -> Unit)? = null
    var statusCallback: ((LinkParams, Boolean) -> Unit)? = null
}
