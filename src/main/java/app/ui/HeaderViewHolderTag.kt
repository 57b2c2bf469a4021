package app.ui

/**
 * Content of the settings list's account header: the account the app continues with (the first
 * saved one), or null when no account is saved.
 */
class HeaderViewHolderTag {
    fun build(): Account? = AppUtils.currentAccount(LoginRepository.getSavedUsersList())
}
