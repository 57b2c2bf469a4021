/*
 * Opt-in screen for one permission named in the fragment arguments. On every resume it sets the
 * accessibility title and logs out if the logout flag is set. If the permission is already
 * granted, it records that and finishes the activity. Button 1 starts the system request, and
 * button 2 records a refusal and finishes.
 */
package app.ui

class PermissionRequestFragment : OptinFragment() {

    private val permission by lazy {
        arguments?.getString("EXTRA_PERMISSION")
    }

    private val hasLogout by lazy {
        arguments?.getBoolean("extra_has_logout")
    }

    override fun onResume() {
        super.onResume()
        activity?.apply {
            AccessibilityUtils.setAccessibilityTitle(this, this@PermissionRequestFragment.title)
            if (hasLogout == true) {
                SessionManager.logout()
            }
            if (permission?.let { PermissionStatus().isGranted(it) } == true) {
                PermissionPrefs.setPermissionState(permission, true)
                finish()
            }
        }
    }

    override fun startButton1Intent() {
        activity?.apply {
            val helper = PermissionHelper(this)
            helper.requestPermissions(listOfNotNull(permission).toTypedArray())
                    .subscribe { dialog ->
                        if (dialog.granted) {
                            PermissionPrefs.setPermissionState(permission, true)
                            finish()
                        } else if (!dialog.permanentlyDenied) {
                            PermissionDialogs.showPermissionDialog(supportFragmentManager, dialog)
                        }
                    }
        }
    }

    override fun startButton2Intent() {
        PermissionPrefs.setPermissionState(permission, false)
        activity?.finish()
    }
}
