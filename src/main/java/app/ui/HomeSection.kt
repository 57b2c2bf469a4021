/*
 * Lists the home screen sections, each paired with a string resource id for its title. NONE has no
 * title and keeps the default of -1.
 */
package app.ui

import com.cic_prod.epasal.R

enum class HomeSection(val title: Int = -1) {
    EMERGENCY(R.string.home_emergency_title),
    ASSIST(R.string.assist_title),
    SERVICES(R.string.home_services_title),
    HELP(R.string.help_title),
    FAQ(R.string.faq_title),
    ADVISOR(R.string.advisor_title),
    LEGAL(R.string.settings_legal_title),
    APP_INFO(R.string.app_settings_title),
    NONE()
}
