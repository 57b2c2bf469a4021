/*
 * Hosts SettingsListFragment under the settings title and, once the base setup is done, navigates
 * through AccountRepository in two cases: legacy login or a young contract.
 */
package app.ui

import android.os.Bundle

@ActivityConfig(
    themeRes = R.style.re_FormCategoriesTheme,
    titleRes = R.string.re_profile_settings,
    accessibilityTitleRes = R.string.re_profile_settings_accessibility_title
)
class SettingsActivity : SingleFragmentActivity(SettingsListFragment::class.java, { context -> context.getString(R.string.re_profile_settings_title) }) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // `or` does not short-circuit, so both checks always run.
        if(FeatureChecks.isLegacyLoginEnabled() or FeatureChecks.isYoungContract()) {
            AccountRepository.navigate(this)
        }
    }
}
