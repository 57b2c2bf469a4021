package app.ui

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Builds the identification fragment shown for a user.
 */
object LoginFragments {

    fun authMethodFor(account: Account): LoginMethod = LoginRepository.getAuthTypeForUser(account)

    fun fragmentFor(method: LoginMethod, account: Account): Fragment = when (method) {
        LoginMethod.FINGERPRINT -> FingerprintLoginFragment.newInstance(account)
        LoginMethod.PASSWORD -> passwordFragment(account, null)
    }

    /** The identification form of a user who is not saved yet. */
    fun newUserFragment(): Fragment = PasswordLoginFragment()

    /** The password form of the given user; [otp] is passed on when a code was already received. */
    fun passwordFragment(user: SecurityState, otp: String?): Fragment = PasswordLoginFragment().apply {
        arguments = Bundle().withSerializable("EXTRA_USER", user).withString("EXTRA_OTP", otp)
    }
}
