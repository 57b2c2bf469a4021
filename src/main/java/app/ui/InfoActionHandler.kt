package app.ui

import androidx.fragment.app.Fragment

/**
 * Shows a loading dialog over [fragment] while its action runs; closing the dialog stops the
 * action.
 */
class InfoActionHandler(fragment: Fragment, themeId: ThemeId? = null) : SimpleActionHandler(fragment, themeId, cancelable = true)
