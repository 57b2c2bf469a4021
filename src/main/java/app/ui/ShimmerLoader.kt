package app.ui

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Shows a placeholder ("shimmer") layout in the host fragment while its request loads, and removes
 * it when the result arrives.
 */
class ShimmerLoader(host: Fragment, @LayoutRes private val layoutId: Int) : LoadingStateController(host) {

    override fun createLoadingFragment(): LoadingFragment3 =
        LoadingFragment3.newInstance(ShimmerFragment::class.java, args = Bundle().apply { putInt(LAYOUT_ID_EXTRA, layoutId) })

    /** The placeholder is shown with the host's own fragment configuration. */
    override fun getLoadingConfig(): FragmentConfig? = host.javaClass.getAnnotation(FragmentConfig::class.java)

    /** Shows the placeholder layout passed in its arguments. */
    class ShimmerFragment : LoadingFragment3() {
        override fun getLayoutId(): Int = requireArguments().getInt(LAYOUT_ID_EXTRA)
    }

    private companion object {
        const val LAYOUT_ID_EXTRA = "SHIMMER_LAYOUT_ID_EXTRA"
    }
}
