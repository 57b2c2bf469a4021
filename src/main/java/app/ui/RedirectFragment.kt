/*
 * Shows an opt-in screen whose first button starts the intent passed in its arguments and whose
 * second button just closes the host activity. The cancel button is hidden while mobile
 * confirmation is forced.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.cic_prod.epasal.R

class RedirectFragment : OptinFragment() {
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.createView(inflater, container, savedInstanceState).also { v->
            //Hide cancel button when mobile confirmation is forced
            v.findViewById<Button>(R.id.cancel)?.let { cancelButton->
                MobileConfirmationManager().isMobileConfirmationForced().not().let { visible->
                    ViewUtils.setVisible(cancelButton, visible)
                }
            }
        }
    }

    override fun startButton1Intent() {
        // A missing argument, or one that is not an Intent, falls back to an empty Intent; the
        // host closes either way.
        startActivity((arguments?.getParcelable("EXTRA_REDIRECT_INTENT") as? Intent)?:Intent())
        activity?.finish() //finish host activity
    }

    override fun startButton2Intent() {
        activity?.finish() //finish host activity
    }
}
