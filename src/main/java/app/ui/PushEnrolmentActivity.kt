/*
 * Decides whether to show the push enrolment tutorial. When the feature is on, it requests the
 * preferences for the configured function code and routes on the first preference item. When the
 * feature is off, it finishes at once with NOT_ENROLLED. An error result finishes with ERROR.
 */
package app.ui

import android.content.Context
import app.ui.EnrollmentConfig.ResultCode
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class PushEnrolmentActivity : AppCompatActivity() {

    private val pushInformation: EnrollmentConfig? by lazy {
        intent.getSerializableExtra("PUSH_INFORMATION_EXTRA") as? EnrollmentConfig
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No content is set here; the action bar is only hidden while the request runs.
        supportActionBar?.hide()
        when {
            FeatureChecks.isPushEnrolmentEnabled() -> {
                // functionCode is null when the extra is missing, and it is passed on as null.
                StreamCache.subscribe(NomoCodeSource().buildPreferencesRequest(pushInformation?.functionCode),
                    object : ResultListener2 {
                        override fun onResult(requestId: RequestId, event: ResultEvent) {
                            when (event) {
                                is SuccessEvent -> (event.response as EnrolmentStatusResponse?)?.let { response ->
                                    val preference = response.preferences?.let { CollectionUtils.first(it) }?.preferenceItems
                                        ?.let { preferences ->
                                            CollectionUtils.first(preferences) }
                                    // When no first preference item is found, nothing is done and
                                    // the activity stays open.
                                    if (preference != null ) {
                                        routePreference(preference, response)
                                    }
                                }
                                is ErrorResult -> {
                                    // Only ErrorResult finishes here; other non-success events are
                                    // ignored.
                                    AccountRepository.finishWithStatus(this@PushEnrolmentActivity, ResultCode.ERROR)
                                }
                                else -> {}
                            }
                        }
                    })
            }
            else -> AccountRepository.finishWithStatus(this, ResultCode.NOT_ENROLLED)
        }
    }

    /**
     * If the tutorial was seen, the enabled state picks ALREADY_ENROLLED or NOT_ENROLLED. If it
     * was not seen, the tutorial opens with alreadyEnrolled true only when the device is enrolled
     * but the user is not. If the config is missing, nothing happens.
     */
    private fun routePreference(preference: PreferenceItem, response: EnrolmentStatusResponse) =
        when (preference.hasSeenTuto()) {
            true -> when (preference.isEnabled()) {
                true -> AccountRepository.finishWithStatus(this, ResultCode.ALREADY_ENROLLED)
                false -> AccountRepository.finishWithStatus(this, ResultCode.NOT_ENROLLED)
            }
            else -> pushInformation?.let { information ->
                startActivity(EnrolmentTutorialActivity.createIntent(this, information,
                    response.isDeviceEnrolled && !response.isUserEnrolled))
                // Finishing right after the start lets the tutorial's forwarded result reach this
                // activity's caller.
                finish()
            }
        }

    companion object PushEnrolmentIntents {

        fun createIntent(context: Context, information: EnrollmentConfig): Intent =
            Intent(context, PushEnrolmentActivity::class.java)
                .putExtra("PUSH_INFORMATION_EXTRA", information)
    }
}
