package app.ui

import androidx.fragment.app.Fragment

/**
 * [RequestStateHandler] showing the loading dialog in [fragment].
 */
class FragmentRequestStateHandler(fragment: Fragment) : RequestStateHandler(fragment)
