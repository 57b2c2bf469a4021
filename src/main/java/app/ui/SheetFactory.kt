package app.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.cic_prod.epasal.R

/**
 * Builds the contact sheet of a contact:// link: a header with the link's title and subject, then
 * the contact entries of [ContactItem2] (the call-back screen, which gets the message and origin,
 * or the advisor call).
 */
object SheetFactory {

    fun create(title: String?, subject: String?, message: String?, origin: String?): ContactSheet =
        ContactSheet().apply {
            arguments = Bundle()
                .withString(EXTRA_TITLE, title)
                .withString(EXTRA_SUBJECT, subject)
                .withString(EXTRA_MESSAGE, message)
                .withString(EXTRA_ORIGIN, origin)
        }

    private const val EXTRA_TITLE = "EXTRA_TITLE"
    private const val EXTRA_SUBJECT = "EXTRA_SUBJECT"
    private const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
    private const val EXTRA_ORIGIN = "EXTRA_ORIGIN"

    class ContactSheet : SheetDialog<SizeAware>() {
        override fun createContentView(): View {
            val args = arguments
            val header = BottomSheetItem2(
                R.layout.spid_bottomsheet_header,
                args?.getString(EXTRA_TITLE),
                args?.getString(EXTRA_SUBJECT)
            )
            header.addItems(ContactItem2(this, args?.getString(EXTRA_MESSAGE), args?.getString(EXTRA_ORIGIN)))
            return header.createView(LayoutInflater.from(requireContext()), null) ?: View(requireContext())
        }

        /** The sheet is all its host shows, so closing it leaves the host too. */
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            activity?.finish()
        }
    }
}
