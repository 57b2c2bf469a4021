/*
 * Settings-based permission screen. On resume, if PermissionIntents says the permission needs
 * settings, it starts the request intent and finishes the activity. Button 1 opens that
 * permission's settings intent.
 */
package app.ui

class PermissionSettingsFragment : OptinFragment() {

    private val permission by lazy {
        arguments?.getString("EXTRA_PERMISSION")
    }

    override fun onResume() {
        super.onResume()
        activity?.apply {
            AccessibilityUtils.setAccessibilityTitle(this, this@PermissionSettingsFragment.title)
            if (PermissionIntents.requiresSettings(permission)) {
                permission?.let { PermissionIntents.getRequestIntent(it) }?.let { this@PermissionSettingsFragment.startActivity(it) }
                finish()
            }
        }
    }

    override fun startButton1Intent() {
        permission?.let { PermissionIntents.getSettingsIntent(it) }?.let(::startActivity)
    }
}
