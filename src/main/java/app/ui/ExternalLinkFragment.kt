/*
 * Reads a URL from the hosting activity's intent and, if TicketUrls accepts it, opens it in a
 * browser, first through a confirmation dialog when CustomTabLauncher supplies one. Confirming
 * opens the browser and finishes the activity, declining or cancelling finishes it without opening
 * anything, and an invalid URL or a failed launch shows an error dialog.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * [ExternalLinkFragment] opens the URL from the intent extras in an external browser,
 * asking for confirmation first when it is a ticket link.
 */
class ExternalLinkFragment : Fragment() {

    /**
     * Resolved lazily on its first use in onCreate; it is null when the activity, intent, extras
     * or key is missing.
     */
    private val url by lazy {
        activity?.intent?.extras?.let { bundle ->
            bundle.getString("EXTRA_URL")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only valid web URLs are opened; any other value shows the error dialog instead.
        if (TicketUrls.isValidUrl(url)) {
            val ticketDialog = CustomTabLauncher.buildDialog()
            if (ticketDialog != null) {
                ticketDialog.setListener(object : DialogListener {
                    override fun onConfirm(dialog: BaseDialog) {
                        url?.let { openUrlInBrowser(it) }
                            ?: onDecline(dialog)
                    }

                    override fun onDecline(dialog: BaseDialog) {
                        requireActivity().finish()
                    }

                    override fun onCancel(dialog: BaseDialog) {
                        onDecline(dialog)
                    }

                })
                ticketDialog.show(requireActivity().supportFragmentManager, null)
            } else {
                // With no dialog to show, the URL opens at once without asking for confirmation.
                url?.let { openUrlInBrowser(url = it) }
            }
        } else {
            showErrorDialog()
        }
    }

    private fun openUrlInBrowser(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
            // The activity finishes only after startActivity returns, so a failed launch leaves it
            // open to host the error dialog.
            requireActivity().finish()
        } catch (e: Exception) {
            showErrorDialog()
        }
    }

    private fun showErrorDialog() =
        FragmentUtils.showDialogSafely(this, DialogFactory.createErrorDialog(getString(R.string.browser_launch_error), requireActivity()))
}
