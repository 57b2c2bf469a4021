package app.ui

/**
 * Refreshes the accounts shown on the home screen through the accounts feature module; a full
 * sync also refreshes the account settings.
 */
object SyncManager {
    @JvmStatic
    fun sync(full: Boolean) {
        FeedNavigation().perform(
            if (full) FeatureAction.ACCOUNT_REFRESH_PRC_AND_SETTINGS else FeatureAction.ACCOUNT_REFRESH_PRC
        )
    }
}
