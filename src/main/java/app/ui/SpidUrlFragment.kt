/*
 * Builds its layout in code: a URL field above an OK button in a vertical LinearLayout. A tap
 * trims the typed text and, if anything is left, turns it into a link through the SPID link
 * handler's link factory. It then hands that link to LinkNavigator together with this fragment.
 * withArguments copies the launching intent's extras into the fragment's arguments.
 */
package app.ui

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment

/** Debug screen: opens the SPID URL typed in its field as a link. */
class SpidUrlFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val urlField = EditText(context).apply {
            hint = getString(R.string.re_nav_custom_spid_url)
            // The URI variation asks for a keyboard suited to typing addresses.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        }
        val openButton = Button(context).apply {
            setText(android.R.string.ok)
            setOnClickListener {
                val url = urlField.text.toString().trim()
                // Empty input, or input made only of spaces, opens nothing.
                if (url.isNotEmpty()) {
                    LinkNavigator.openLink(ComponentDsl.spidLinkHandler.linkFactory(url), this@SpidUrlFragment)
                }
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(urlField, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(openButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): SpidUrlFragment = SpidUrlFragment()

        /** A screen whose arguments are the launching intent's extras. */
        @JvmStatic
        fun withArguments(arguments: IntentArguments): SpidUrlFragment =
            SpidUrlFragment().apply { this.arguments = Bundle(arguments.extras) }
    }
}
