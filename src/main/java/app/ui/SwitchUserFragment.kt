package app.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.core.view.doOnNextLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

@ScreenLayout(layoutId = 2131887018)
class SwitchUserFragment : RecyclerListFragment() {
    @LayoutRes
    private val layoutId: Int = R.layout.re_organism_switch_user_layout

    /** Reinforced OAuth2 precheck data (if we are in OAuth2 reinforced process) required to validate the relevant users. */
    private val precheckData by lazy {
        // Null when the host is not an AppCompatActivity, the extra is absent, or it holds another
        // type. Callers then pass false as the reinforced-login flag.
        FragmentUtils.getAppCompatActivity(this)?.intent?.getSerializableExtra("EXTRA_OAUTH2_PRECHECK_DATA") as? OAuthPrecheck
    }

    /** View container of the fragment. */
    private lateinit var rootView: ViewGroup
    /**
     * Compared by contract type in switchUser to decide whether the session-manager activity is
     * started. It is reset to null after a removal.
     */
    private var selectedUser: Account? = null

    @LayoutRes
    override val layoutRes: Int = R.layout.re_organism_switch_user_layout

    override fun onResume() {
        super.onResume()

        // Announce dialog title for accessibility purpose
        val context: Activity? = activity
        if (context != null) {
            val title: CharSequence? = view?.findViewById<TextView>(androidx.loader.R.id.title)?.text
            AccessibilityUtils.announce(context, title)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)

        // rootView is lateinit and is read by every replaceFragment call, so it must be assigned
        // here. A null view from super throws at the `!!`.
        rootView = view!!.findViewById<View>(R.id.root) as ViewGroup
        view.findViewById<ImageView>(R.id.button).setOnClickListener {
            navigateBack(it)
        }

        return view
    }

    override fun onViewReady() {
        // buildUserItems builds the full list of items.
        val items: ArrayList<Item> = buildUserItems()
        replaceItems(items)
    }

    /**
     * Retrieve and show all the user accounts.
     */
    private fun buildUserItems(): ArrayList<Item> {
        val items: MutableList<Item> = ArrayList()


        val accounts: MutableList<Account> =
            LoginRepository.getSavedUsersList(precheckData?.isReinforcedLoginRequired ?: false)
        // Only the first selected account is kept.
        val firstSelectedAccount: Account? = AccountRepository.selectAccount(accounts)
        selectedUser = firstSelectedAccount
        for (account in accounts) {
            items.add(Item(SWITCH_USER_VIEW_TYPE, account, true))
        }
        // The add-user item is always appended last, so an empty account list still yields one
        // item.
        items.add(Item(ADD_USER_VIEW_TYPE, Account(type = Account.Type.NEW), true))

        // The cast holds because items was created as an ArrayList.
        return items as ArrayList<Item>
    }

    override fun newViewHolder(viewType: Int): BindableItemView {
        return SwitchUserCell(context, precheckData)
    }

    override fun bindItem(item: Any?, holder: ItemViewHolder, data: Item) {
        val account: Account = item as Account

        // Append description to each cells to help accessibility
        val items = adapter.items
        val recyclerView = recyclerView
        if (items != null) {
            // Only the cell at the clicked position gets the selected description. Every other
            // laid-out cell has it cleared to an empty string.
            for (x in items.indices) {
                ((recyclerView?.findViewHolderForAdapterPosition(x) as? ItemViewHolder)?.container as? SwitchUserCell)?.rootView?.contentDescription =
                    if (holder.adapterPosition == x) getString(R.string.app_oauth_selected_item) else ""
            }
        }

        // Codes other than the three constants below do nothing.
        when (data.code) {
            SWITCH_USER_VIEW_TYPE -> {
                switchUser(account, holder.container!! as SwitchUserCell)
            }
            // With an OAuth2 client, the host finishes with RESULT_ACTIVATE_NEW_ACCOUNT for its
            // caller. Otherwise the login screen opens as forward navigation.
            ADD_USER_VIEW_TYPE -> {
                // ===========================================================================
                // Click on "Add User"

                if (precheckData?.client != null) {
                    // Finish the activity when we come from OAuth2.
                    // By setting resultCode with RESULT_ACTIVATE_NEW_ACCOUNT, we give the
                    // information to callback listener that we are in switchUser mode.
                    (activity as? LoginActivity)?.setResult(RESULT_ACTIVATE_NEW_ACCOUNT)
                    (activity as? LoginActivity)?.finish()
                } else {
                    // Else, we are in a normal switchUser mode: show the login screen
                    showLoginScreen(true)
                }
            }
            // Removal happens only after the user confirms the dialog.
            SWITCH_USER_DELETE_USER -> {
                confirmRemove(account)
            }
        }
    }

    /**
     * Show the next login screen to entry credentials for a new user.
     */
    private fun showLoginScreen(isForwardNavigation: Boolean) {
        // Companion contracts leave through a deep link, and no LoginFragment is shown.
        if (FeatureChecks.isComEnabled()) {
            // Redirect for companion contracts.
            startActivity(DeepLinkRequest().getFeatureElement())
            return
        }

        val loginFragment = LoginFragment.newInstance()
        replaceFragment(loginFragment, hashMapOf(rootView to ViewCompat.getTransitionName(rootView)),
            isForwardNavigation)
    }

    /**
     * Switch the current user to another one using its account.
     * It reloads the LoginFragment using the credential of switchedAccount
     */
    private fun switchUser(switchedAccount: Account, cell: SwitchUserCell) {
        // The account is moved to the top of the stored order before its login screen is built.
        LoginRepository.moveUserToTop(switchedAccount)

        AppSession.delegate = switchedAccount.contractType
        val fragment = LoginFragment.newInstance(LoginFragment.loginModeFor(switchedAccount), switchedAccount)
        // Backward navigation clears the child back stack first. Both the root and the tapped cell
        // are shared transition elements.
        replaceFragment(fragment, hashMapOf(rootView to ViewCompat.getTransitionName(rootView),
            cell.rootView to ViewCompat.getTransitionName(cell.rootView)), isForwardNavigation = false)

        // Change main activity hostname if needed
        if (selectedUser?.contractType != switchedAccount.contractType) {
            // The session-manager activity is started only when the contract type changes, and
            // only if createIntent returns an intent.
            selectedUser = switchedAccount

            // Start a new activity to apply the change of hostname
            val sessionManagerIntent = SessionManager.createIntent(isSwitchHostNameUrl = false)
            if (sessionManagerIntent != null) {
                activity?.run {
                    startActivity(sessionManagerIntent)
                    overridePendingTransition(2130771998, 2130771999)
                }
            }
        }
    }

    /**
     * Remove a user.
     * Also try to remove its credentials.
     *
     * If there is no more users, show the login screen.
     */
    private fun removeUser(account: Account) {
        // Keep index of account for notify adapter later
        val usersList: MutableList<Account> =
            LoginRepository.getSavedUsersList(precheckData?.isReinforcedLoginRequired ?: false)
        // The index is read before removal, while the account is still in the list. It is -1 if
        // the account is absent.
        val index = usersList.indexOf(account)

        // Remove the mobile confirmation enrolment of the user
        if (MobileConfirmationManager.isOnlyEnrolmentForUser(account.uniqueId)) {
            // The enrolment is removed only when this account is its sole user.
            MobileConfirmationManager.removeEnrolment(account.uniqueId, 2131887018,
                R.string.mobileconfirm_deregister_info)
        }
        // Remove user from list
        LoginRepository.removeUser(account)
        // Clear related fingerprint token
        account.id?.let { BiometricHelper.removeCredential(it) }

        // The list is re-read after removal. An empty list returns to the login screen instead of
        // showing only the add-user item.
        if (LoginRepository.getSavedUsersList(precheckData?.isReinforcedLoginRequired ?: false).isEmpty()) {
            // No more user - go back to the LoginFragment
            showLoginScreen(isForwardNavigation = false)
        } else {
            // Show the SwitchUserFragment with the updated list of  account
            val items: ArrayList<Item> = buildUserItems()
            replaceItems(items)

            // Tell adapter data has changed
            adapter.notifyItemRemoved(index)

            // Mark the first cell as selected unless the last item is a delete-user item
            if (adapter.items?.lastOrNull()?.code != SWITCH_USER_DELETE_USER) {
                // The view holder at position 0 exists once the list is laid out again, unless the
                // list is scrolled past it.
                recyclerView?.doOnNextLayout {
                    ((recyclerView?.findViewHolderForAdapterPosition(0) as? ItemViewHolder)?.container as? SwitchUserCell)?.rootView?.contentDescription =
                        getString(R.string.app_oauth_selected_item)
                }
            }
        }

        // Reinitialize current selected user
        selectedUser = null
    }

    /**
     * Show a dialog to ask user to confirm the removal of the user.
     */
    private fun confirmRemove(account: Account) {

        val choiceListener = object : ChoiceListener {
            // Only confirm removes the user. Cancel just dismisses, and neutral does nothing.
            override fun onPositive(x: BaseDialog) {
                removeUser(account)
            }

            override fun onNegative(x: BaseDialog) {
                x.dismiss()
            }

            override fun onNeutral(x: BaseDialog) {
                // nothing to do on that option
            }
        }
        // Argument order is title, message, negative label, then positive label.
        val dialog = ChoiceDialog.newInstance(
            getStringSafe(R.string.mainscreens_questionremoveuser_dialog_title),
            userLabel(account),
            getStringSafe(R.string.general_btn_cancel),
            getStringSafe(R.string.general_btn_remove),
            R.layout.re_dialog_validate,
            choiceListener
        )
        FragmentUtils.showDialogSafely(this, dialog)
    }

    /**
     * Return a different dialog message depending on the enrolment of the account
     */
    private fun userLabel(account: Account): String {
        // The deregister_org_msg_3 text is used only when the account is both migrated and the
        // sole enrolment.
        val confirmed = MobileConfirmationManager.isMigratedToConfirmation(account.uniqueId)
                && MobileConfirmationManager.isOnlyEnrolmentForUser(account.uniqueId)
        return getStringSafe(if (confirmed) R.string.deregister_org_msg_3 else R.string.deregister_org_msg)
    }

// =======================================================================================
// Private methods
// =======================================================================================

    private fun replaceFragment(fragment: Fragment, to: HashMap<View, String?>,
                                isForwardNavigation: Boolean) {
        // Pops the whole child back stack, inclusive, so the new fragment replaces the history
        // instead of stacking on it.
        if (!isForwardNavigation) {
            // First we remove the fragments previously added to the back stack
            parentFragment?.childFragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // Without a parent fragment nothing is shown.
        parentFragment?.let {
            FragmentUtils.addNestedFragment(it, fragment, R.id.fragment_holder,
                isForwardNavigation, elements = HashMap(to.mapNotNull { (view, name) -> name?.let { view to it } }.toMap()),
                transition = TransitionConfig.createTransitionSet())
        }
    }

    private fun navigateBack(view: View) {
        activity?.onBackPressed()
    }

    companion object {
        const val SWITCH_USER_VIEW_TYPE = -5501
        const val ADD_USER_VIEW_TYPE = -5502
        const val SWITCH_USER_DELETE_USER = -5503
        /**
         * The result code the OAuth2 caller receives when a new account is to be added.
         */
        const val RESULT_ACTIVATE_NEW_ACCOUNT = 42
    }

}
