/*
 * Holds the lookup from internal analytics parameter names to the short keys sent with tracking
 * calls. It also holds the constant event names and the key used for page-view and button-click
 * events.
 */
package app.ui

object AnalyticsParameters {

    /**
     * Maps each of the 22 internal names to its outgoing key, and no internal name appears twice.
     * For example, page_viewed maps to e and page maps to pt.
     */
    val parametersMapping = MapUtils.build(
            AccountRepository.pairOf("user_federation", "s2"),
            AccountRepository.pairOf("user_agence", "s3"),
            AccountRepository.pairOf("user_formule_bad", "s4"),
            AccountRepository.pairOf("user_type_client", "s5"),
            AccountRepository.pairOf("user_segment", "s8"),
            AccountRepository.pairOf("user_segment_commercial", "s9"),
            AccountRepository.pairOf("user_frequence_bad", "s10"),
            AccountRepository.pairOf("env_langue", "s12"),
            AccountRepository.pairOf("user_space", "s17"),
            AccountRepository.pairOf("user_type_personne", "s20"),
            AccountRepository.pairOf("user_niveau", "s21"),
            AccountRepository.pairOf("env_channel", "s22"),
            AccountRepository.pairOf("env_marque", "s24"),
            AccountRepository.pairOf("env_country", "s25"),
            AccountRepository.pairOf("user_aid", "aid"),
            AccountRepository.pairOf("user_eid", "eid"),
            AccountRepository.pairOf("data_ga_dispositif", "s150"),
            AccountRepository.pairOf("page_viewed", "e"),
            AccountRepository.pairOf("page", "pt"),
            AccountRepository.pairOf("event_label", "s198"),
            AccountRepository.pairOf("event_action", "s199"),
            AccountRepository.pairOf("event_category", "s200")
    )

    const val DCLIC_PAGE_VIEW_PARAMETER_VALUE = "Page Viewed"
    /**
     * Equals the page_viewed entry in parametersMapping, so a page-view value set under this key
     * goes out under the short key e.
     */
    const val DCLIC_PAGE_VIEW_PARAMETER_KEY = "page_viewed"

    const val DCLIC_BUTTON_CLICKED_PARAMETER_VALUE = "Button Clicked"

}
