/*
 * Hosts PasswordFormFragment under a title read from a string resource; createIntent needs no
 * caller context.
 */
package app.ui

import android.content.Intent

/**
 * Screen holding the native password change form.
 */
class PasswordChangeActivity : SingleFragmentActivity(PasswordFormFragment::class.java, { it.getString(R.string.settings_change_password_title) }) {

    companion object {
        /**
         * JvmStatic lets Java call createIntent directly on the class.
         */
        @JvmStatic
        fun createIntent(): Intent = Intent(BaseApplication.getAppContext(), PasswordChangeActivity::class.java)
    }
}
