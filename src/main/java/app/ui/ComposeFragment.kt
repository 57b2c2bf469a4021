package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * Content of [ComposeScreen]: the contact sheet of a contact:// link (see [SheetFactory]) as a
 * full screen. Under the screen's title, the subject of its arguments, then the contact entries of
 * [ContactItem2] (the call-back screen, which gets the message and origin, or the advisor call).
 */
class ComposeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments
        val header = BottomSheetItem2(R.layout.spid_bottomsheet_header, subtitle = args?.getString("EXTRA_SUBJECT"))
        header.addItems(ContactItem2(this, args?.getString("EXTRA_MESSAGE"), args?.getString("EXTRA_ORIGIN")))
        return header.createView(inflater, container)
    }
}
