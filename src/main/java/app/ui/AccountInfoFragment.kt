/*
 * Settings screen built from the location settings request, under the account-info title.
 */
package app.ui

class AccountInfoFragment : SettingsBaseFragment() {

    override fun createSettingsRequest() = SettingsStreams().locationSettings(requireContext())

    override fun getTitle() = getStringSafe(R.string.re_profile_account_info_title)
}
