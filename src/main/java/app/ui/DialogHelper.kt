/*
 * Reports an error dialog to analytics by resolving fixed labels and two caller-given string
 * resources into one tracked event.
 */
package app.ui

import androidx.annotation.StringRes

private const val CHANGE_PASSWORD_STREAM_ID = "CHANGE_PASSWORD_STREAM_ID"
private const val PROFILE_STREAM_ID = "PROFILE_STREAM_ID"

fun showDialog(@StringRes messageObject: Int, @StringRes detailObject: Int) {
    showDialogInternal(messageObject, detailObject)
}

/**
 * Both ids must be valid string resources; they fill the third and fourth of the six event
 * arguments, between the fixed error labels.
 */
private fun showDialogInternal(@StringRes messageObject: Int, @StringRes detailObject: Int) =
    AnalyticsTracker.trackEvent(
        ResourceStrings.getString(R.string.dialog_error_main),
        ResourceStrings.getString(R.string.dialog_error_type),
        ResourceStrings.getString(messageObject),
        ResourceStrings.getString(detailObject),
        ResourceStrings.getString(R.string.dialog_error_reason),
        ResourceStrings.getString(R.string.dialog_error_source)
    )
