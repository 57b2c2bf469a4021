package app.ui

import com.cic_prod.epasal.R

/**
 * An entry of the service list and of the login menu. It opens the web page [subtitle] (in a
 * custom tab when [isVisible], else in the in-app web dialog) or else the native screen
 * [category]. [priority] is the list's view type; [type] the section it is listed under.
 * [summaryRes], [descriptionRes] and [actionRes] are the analytics labels of a tap.
 * Open: the chat row (IrccItem, ServiceListFragment.checkConversation) is meant to be one.
 */
open class MenuItem3(
    val type: HomeSection,
    val title: String,
    val priority: Int? = ROW,
    val iconRes: Int? = null,
    val subtitle: String? = null,
    val category: LinkScheme? = null,
    open val isEnabled: Boolean = category?.isFeatureAvailable ?: true,
    val isVisible: Boolean = false,
    val isExternal: Boolean = false,
    val isHighlighted: Boolean = false,
    val badgeRes: Int? = null,
    val summaryRes: Int? = null,
    val descriptionRes: Int? = null,
    val actionRes: Int? = null
) {

    companion object {
        /** View types of ServiceListFragment: a plain row, a button, the chat button. */
        private const val ROW = 0
        private const val BUTTON = -5501
        private const val CHAT = -5502

        /** The login menu: help, emergency numbers, card blocking, branch locator, security. */
        fun getMainItems(theme: ThemeAttributeReader): List<MenuItem3> = listOf(
            help(theme),
            phoneNumbers(theme),
            opposition(theme),
            locator(theme),
            MenuItem3(HomeSection.NONE, theme.resolve(R.string.security_info_menu_title, R.string.security_info_menu_title),
                iconRes = R.drawable.re_ic_personalcode, category = LinkScheme.INFOS_SECURITY)
        )

        /** The logged-out service list. */
        fun getAssistItems(theme: ThemeAttributeReader): List<MenuItem3> = listOf(
            opposition(theme),
            phoneNumbers(theme),
            MenuItem3(HomeSection.ASSIST, theme.resolve(R.string.menu_item_need_help, R.string.settings_help),
                iconRes = R.drawable.re_ic_contact, category = LinkScheme.NEED_HELP),
            locator(theme),
            help(theme),
            MenuItem3(HomeSection.LEGAL, theme.resolve(R.string.menu_item_privacy, R.string.settings_legal_title),
                iconRes = R.drawable.re_ic_privacy, category = LinkScheme.PRIVACY_POLICIES),
            MenuItem3(HomeSection.APP_INFO, theme.resolve(R.string.menu_item_device_info, R.string.app_settings_title),
                category = LinkScheme.DEVICE_INFO)
        )

        /** The logged-out service list of a YOUNG contract: emergencies and the branch locator. */
        fun getLocatorItems(theme: ThemeAttributeReader): List<MenuItem3> = listOf(
            opposition(theme),
            phoneNumbers(theme),
            locator(theme),
            help(theme)
        )

        /**
         * The logged-in service list: the adviser chat (shown when [chatAvailable], the answer
         * of the availability service), the adviser call-back, then the logged-out entries.
         */
        fun getItems(theme: ThemeAttributeReader, chatAvailable: Boolean): List<MenuItem3> = listOf(
            MenuItem3(HomeSection.ADVISOR, theme.resolve(R.string.menu_item_chat, R.string.advisor_title),
                priority = CHAT, iconRes = R.drawable.re_ic_contact, category = LinkScheme.IRCC,
                isEnabled = chatAvailable && LinkScheme.IRCC.isFeatureAvailable, isHighlighted = true,
                badgeRes = if (FeatureFlags().isEnabled(FeatureAction.IRCC_HAS_CONVERSATION)) R.string.menu_item_chat_badge else null,
                summaryRes = R.string.track_helper_cta_label_contact_advisor,
                descriptionRes = R.string.track_helper_cta_category, actionRes = R.string.track_helper_cta_action_click),
            MenuItem3(HomeSection.ADVISOR, theme.resolve(R.string.menu_call, R.string.advisor_title),
                priority = BUTTON, iconRes = R.drawable.re_ic_call, category = LinkScheme.WEBCALLBACK)
        ) + getAssistItems(theme)

        private fun help(theme: ThemeAttributeReader) =
            MenuItem3(HomeSection.HELP, theme.resolve(R.string.settings_help, R.string.help_title),
                iconRes = R.drawable.re_ic_document, subtitle = Res.getString(R.string.settings_help_url),
                isHighlighted = true, summaryRes = R.string.track_helper_cta_label_consult_help_center,
                descriptionRes = R.string.track_helper_cta_category, actionRes = R.string.track_helper_cta_action_click)

        private fun phoneNumbers(theme: ThemeAttributeReader) =
            MenuItem3(HomeSection.EMERGENCY, theme.resolve(R.string.menu_item_phone_numbers, R.string.menu_call),
                iconRes = R.drawable.re_ic_call, category = LinkScheme.PHONE_NUMBERS)

        private fun opposition(theme: ThemeAttributeReader) =
            MenuItem3(HomeSection.EMERGENCY, theme.resolve(R.string.menu_item_opposition, R.string.home_emergency_title),
                priority = BUTTON, category = LinkScheme.OPPOSITION)

        private fun locator(theme: ThemeAttributeReader) =
            MenuItem3(HomeSection.SERVICES, theme.resolve(R.string.menu_item_locator, R.string.home_services_title),
                iconRes = R.drawable.re_ic_account, category = LinkScheme.LOCATOR)
    }
}
