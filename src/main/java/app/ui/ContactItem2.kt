/*
 * Contact bottom-sheet holder. Inflating it subscribes ContactActions to the startup stream, so
 * rows are added once results arrive. Tapping the call row subscribes a lazily built
 * ContactResponseHandler to an advisor phone-number request, and a String reply is opened as a URL
 * through the fragment's context. The companion functions give those collaborators access to the
 * private steps.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

class ContactItem2(
    val fragment: Fragment,
    val phoneNumber: String?,
    val emailAddress: String?
) : FormItem2(R.layout.re_bottomsheet_contact_holder) {

    /**
     * Built on the first request and reused by every later one, so repeated taps share one
     * handler.
     */
    private val lazyHolder = lazy {
        val repository = ContactRepository(fragment)
        val fragmentHost = ChildFragmentHost(fragment)
        ContactResponseHandler(this, repository, fragmentHost)
    }

    private fun requestContact() {
        val cache = StreamCache
        val requestId = RequestId("NO_ID")
        val payload = PayloadBuilder().createObservable(ContactField.ADVISOR_PHONE_NUMBER)
        cache.subscribe(ReactiveRequest(requestId, payload), lazyHolder.value)
    }

    private fun openLink(url: String) {
        // Does nothing once the fragment has no context.
        fragment.context?.let {
            AccountRepository.openUrl(it, url)
        }
    }

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.inflate(inflater, container)
        StreamCache.subscribe(
            ReactiveRequest(
                RequestId("NO_ID"),
                ScheduleRequests().buildStartupStream()
            ),
            ContactActions(view, this)
        )
        return view
    }

    companion object {
        @JvmStatic
        fun requestContactFromOwner(item: ContactItem2) {
            item.requestContact()
        }

        @JvmStatic
        fun openLinkFor(item: ContactItem2, link: String) {
            item.openLink(link)
        }
    }
}
