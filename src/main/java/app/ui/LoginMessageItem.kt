/*
 * Builds a login-screen message row whose layout depends on its type and fills in the title and
 * text when it is inflated. Important messages open a dialog with the same title and text when
 * tapped. Compatibility messages open actionUrl in a custom tab, but only when a URL is given.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cic_prod.epasal.R

class LoginMessageItem(
    private val activity: FragmentActivity?,
    private val type: MessageType,
    private val title: String?,
    private val message: String,
    private val actionUrl: String? = null,
) : FormItem2(resolveLayout(type)) {

    enum class MessageType {
        COMPATIBILITY, IMPORTANT_MESSAGE
    }

    companion object {
        /**
         * Lives in the companion so it can be evaluated in the superclass constructor call, before
         * the instance exists; any type other than COMPATIBILITY gets the important-message
         * layout.
         */
        fun resolveLayout(type: MessageType): Int {
            return when (type) {
                MessageType.COMPATIBILITY -> R.layout.re_molecule_login_compatibility_warning_message
                else -> R.layout.re_molecule_login_important_message
            }
        }
    }

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.inflate(inflater, parent)
        // Both the title and the important label are hidden whenever the title is null or blank.
        view.findViewById<TextView>(R.id.title)?.apply {
            text = title
            ViewUtils.setVisible(this, !title.isNullOrBlank())
        }
        view.findViewById<TextView>(R.id.text)?.text = message
        view.findViewById<TextView>(R.id.label_important)?.let {
            ViewUtils.setVisible(it, !title.isNullOrBlank())
        }

        // Inside this branch the dialog's last argument is always true; a null activity makes the
        // tap do nothing.
        if (type == MessageType.IMPORTANT_MESSAGE) {
            view.setOnClickListener {
                activity?.let {
                    AccountRepository.showDialog(
                        it,
                        DialogFactory.create(
                            title,
                            message,
                            getString(R.string.text_close),
                            type == MessageType.IMPORTANT_MESSAGE
                        )
                    )
                }
            }
        } else if (!actionUrl.isNullOrBlank()) {
            // Reached only for COMPATIBILITY messages with a non-blank URL; without a URL, no
            // chevron is shown and the row gets no click listener.
            view.findViewById<ImageView?>(R.id.technical_chevron)?.apply {
                ViewUtils.setVisible(this, true)
            }
            view.setOnClickListener {
                activity?.apply {
                    CustomTabLauncher.launchCustomTab(
                        PageLoader(this),
                        this,
                        actionUrl
                    )
                }
            }
        }

        return view
    }
}
