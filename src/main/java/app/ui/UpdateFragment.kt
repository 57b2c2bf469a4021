/*
 * Replaces the first button's action of the base opt-in fragment with a link intent that opens the
 * contact-coordinates update flow.
 */
package app.ui

import com.cic_prod.epasal.R

@Screen(title = R.string.track_title_reseaux_update_page)
class UpdateFragment : OptinFragment() {

    override fun startButton1Intent() {
        startActivity(LinkScheme.buildActionIntent(requireContext(), CoordinatesAction.UPDATE_FROM_LOGIN))
    }
}
