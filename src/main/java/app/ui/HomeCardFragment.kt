/*
 * Builds the home card screen. On creation it adds a document card, an advisor card and a services
 * card, in that order, each only when its feature check passes. The document and advisor elements
 * come from getFeatureElement and are skipped when it returns null.
 */
package app.ui

import android.os.Bundle
import com.cic_prod.epasal.R

class HomeCardFragment : ElementFragment() {
    override val layoutId: Int
        get() = R.layout.re_fragment_home_card

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (FeatureChecks.isDocumentCardEnabled()) {
            DocumentsRoute().getFeatureElement(ElementRequest.DOCUMENT_HOME_CARD_ENTRY, null)?.let {
                addElement(it)
            }
        }
        if (FeatureChecks.isAdvisorCardEnabled()) {
            TitleModel().getFeatureElement(ElementRequest.ADVISOR_HOME_CARD_ENTRY, null)?.let {
                addElement(it)
            }
        }
        if (FeatureChecks.isServicesCardEnabled()) {
            addElement(ServicesCard(context))
        }
    }

    companion object
}
