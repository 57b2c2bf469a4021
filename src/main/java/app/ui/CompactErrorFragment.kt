package app.ui

import android.view.View

open class CompactErrorFragment : ScreenFragment() {
    companion object Factory {
        /** A compact error screen for [error]; tapping it runs [retry]. */
        fun newInstance(error: ErrorResult, retry: () -> Unit): CompactErrorFragment =
            CompactErrorFragment().apply {
                arguments = ScreenFragment.createArgs(error)
                primaryAction = { retry() }
            }
    }

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        view?.setOnClickListener { primaryAction?.invoke(error) }
    }

    /**
     * The compact layout; the rest comes from ScreenFragment.
     */
    override fun layoutId(): Int = R.layout.re_fragment_error_compact

}
