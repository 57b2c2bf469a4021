package app.ui

import androidx.fragment.app.Fragment

/**
 * The screen a SPID data callback receives: its callers use it only as a fragment (its context,
 * and as the fragment an item binder works in).
 */
typealias DataResult = Fragment
