/*
 * Hosts one login screen chosen from its arguments. A passed-in account is shown with the given
 * login method, or with the method derived for it. Without an account, the first saved user is
 * shown, or else the new-user screen. The container is a FrameLayout carrying the fragment_holder
 * id so the child transaction can target it, and that transaction runs only on first creation.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * Container of the login screens: shows the identification fragment of the given user, of the
 * first saved user, or of a new user, in its own fragment holder.
 */
class LoginFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply {
                // The child replace in onViewCreated finds its container by this id, so it must be
                // set when the view is built.
                id = R.id.fragment_holder
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On recreation the child fragment manager restores the shown screen.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_holder, initialFragment())
                    .commit()
        }
    }

    private fun initialFragment(): Fragment {
        val account = arguments?.getSerializable(EXTRA_USER) as? Account
        val mode = arguments?.getSerializable(EXTRA_LOGIN_MODE) as? LoginMethod
        if (account != null) {
            // An explicit mode wins; without one, the mode comes from authMethodFor, as it does
            // for saved users.
            return LoginFragments.fragmentFor(mode ?: loginModeFor(account), account)
        }
        // Only the first saved user is used; an empty list leads to the new-user screen.
        val savedUser = LoginRepository.getSavedUsersList().firstOrNull()
        return if (savedUser != null) {
            LoginFragments.fragmentFor(loginModeFor(savedUser), savedUser)
        } else {
            LoginFragments.newUserFragment()
        }
    }

    companion object {
        private const val EXTRA_USER = "EXTRA_USER"
        private const val EXTRA_LOGIN_MODE = "EXTRA_LOGIN_MODE"

        fun newInstance(): LoginFragment = LoginFragment()

        /**
         * Both values are stored as Serializable so they survive recreation, and initialFragment
         * reads them back with safe casts.
         */
        fun newInstance(mode: LoginMethod, account: Account): LoginFragment = LoginFragment().apply {
            arguments = Bundle().withSerializable(EXTRA_USER, account).withSerializable(EXTRA_LOGIN_MODE, mode)
        }

        fun loginModeFor(account: Account): LoginMethod = LoginFragments.authMethodFor(account)
    }
}
