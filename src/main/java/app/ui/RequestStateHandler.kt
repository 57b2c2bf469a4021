package app.ui

import androidx.fragment.app.Fragment

/**
 * Loading state of the requests of a fragment (a loading dialog in the fragment), which callers
 * that handle an error themselves close with [onError].
 */
abstract class RequestStateHandler(fragment: Fragment) : ChildFragmentHost(fragment) {

    /** Ends the loading state for a failed request. */
    fun onError(error: ErrorResult) = onStop(error)
}
