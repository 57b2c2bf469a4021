package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/** Builds loading fragments that request a SPID link and report the response they get. */
object LinkFragmentHelper {

    private const val EXTRA_LINK = "com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA"

    /**
     * A loading view that requests [link]; [onLoaded] gets the SpidResponse, or null when the
     * request ends with anything else.
     */
    @JvmStatic
    fun createFragment(link: SpidLink, onLoaded: (SpidResponse?) -> Unit): Fragment =
        LinkLoadFragment().apply {
            arguments = Bundle().apply { putSerializable(EXTRA_LINK, link) }
            this.onLoaded = onLoaded
        }

    class LinkLoadFragment : Fragment() {
        /** Kept in memory only; a fragment recreated by the system loads without reporting. */
        var onLoaded: ((SpidResponse?) -> Unit)? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.re_fragment_loading_fullscreen, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val link = arguments?.getSerializable(EXTRA_LINK) as? SpidLink ?: return
            StreamCache.subscribe(LinkResolver().buildRequest(link, this), object : ResultListener2 {
                override fun onResult(requestId: RequestId, result: AuthResult) {
                    if (result is LoadingEvent) return
                    onLoaded?.invoke((result as? AuthSuccess)?.response as? SpidResponse)
                }
            })
        }
    }
}
