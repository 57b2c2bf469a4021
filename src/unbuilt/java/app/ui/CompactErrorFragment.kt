package app.ui

open class CompactErrorFragment : ScreenFragment() {
    companion object Factory {

    }

    /**
     * Only the layout differs; behaviour comes from ScreenFragment.
     */
    override fun layoutId(): Int = R.layout.re_fragment_error_compact

}
