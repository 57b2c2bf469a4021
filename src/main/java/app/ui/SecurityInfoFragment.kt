/*
 * Settings screen built from the operations settings request, under the security-info title.
 */
package app.ui

class SecurityInfoFragment : SettingsBaseFragment() {

    override fun createSettingsRequest() = SettingsStreams().operationsSettings()

    override fun getTitle() = getStringSafe(R.string.re_profile_security_info_title)
}
