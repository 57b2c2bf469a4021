/*
 * Keeps consent and onboarding state as flags, a date and a version number in PreferenceStore, and
 * works out from them whether consent screens should appear. Reads fall back to false, -1f or null
 * when a key holds nothing. To apply a consent, call setConsent or optIn; applyConsent then passes
 * the tracker configuration to AnalyticsTracker. refreshConsent stores the piano flag, writes the
 * validated-terms date entry and, when analytics is enabled, reports the consent.
 * shouldShowConsent reads that piano flag, so once a consent is applied the prompt no longer shows
 * on later checks.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.util.Calendar

class ConsentPrefs : CachePolicy() {
    companion object {
        const val HAS_SEEN_ON_BOARDING = "HAS_SEEN_ON_BOARDING"
        const val HAS_SEEN_ANALYTICS_CONSENT = "HAS_SEEN_ANALYTICS_CONSENT"
        const val HAS_SEEN_NEW_FEATURES = "HAS_SEEN_NEW_FEATURES"
        const val LAST_SEEN_NEW_FEATURES_VERSION = "LAST_SEEN_NEW_FEATURES_VERSION"

        @JvmField
        val HAS_SEEN_COOKIES_CONSENT =
            if (FeatureChecks.isDclicEnabled() && FeatureChecks.isCookieConsentEnabled())
                "HAS_SEEN_COOKIES_WITH_DCLIC_CONSENT"
            else
                "HAS_SEEN_COOKIES_CONSENT"

    }

    fun hasSeenOnBoarding(): Boolean = PreferenceStore.getObject(HAS_SEEN_ON_BOARDING, TypeToken.get(Boolean::class.java), false) ?: false

    fun markOnBoardingSeen(): Boolean = PreferenceStore.putObject(HAS_SEEN_ON_BOARDING, true)

    private fun hasSeenAnalyticsConsent(): Boolean = PreferenceStore.getObject(HAS_SEEN_ANALYTICS_CONSENT, TypeToken.get(Boolean::class.java), false) ?: false

    fun hasSeenCookiesConsent(): Boolean = PreferenceStore.getObject(HAS_SEEN_COOKIES_CONSENT, TypeToken.get(Boolean::class.java), false) ?: false

    fun markAnalyticsConsentSeen(): Boolean = PreferenceStore.putObject(HAS_SEEN_ANALYTICS_CONSENT, true)

    private fun setValidPianoConsent() : Boolean = PreferenceStore.putObject("IS_VALID_PIANO_CONSENT", true)

    /**
     * Reads through PreferenceStore.manager with the boxed Boolean type, and a null result counts
     * as false.
     */
    fun isValidPianoConsent(): Boolean {
        val storedValue = PreferenceStore.manager.get("IS_VALID_PIANO_CONSENT", TypeToken.get(Boolean::class.javaObjectType))
        return storedValue ?: false
    }

    fun markCookiesConsentSeen(): Boolean = PreferenceStore.putObject(HAS_SEEN_COOKIES_CONSENT, true)

    fun hasSeenNewFeatures(): Boolean = PreferenceStore.getObject(HAS_SEEN_NEW_FEATURES, TypeToken.get(Boolean::class.java), false) ?: false

    fun setHasSeenNewFeatures(hasSeen: Boolean): Boolean = PreferenceStore.putObject(HAS_SEEN_NEW_FEATURES, hasSeen)

    private fun getLastSeenNewFeaturesVersion(): Float = PreferenceStore.getObject(LAST_SEEN_NEW_FEATURES_VERSION, TypeToken.get(Float::class.java), -1f) ?: -1f

    fun setLastSeenNewFeaturesVersion(version: Float): Boolean = PreferenceStore.putObject(LAST_SEEN_NEW_FEATURES_VERSION, version)

    /**
     * This can return true only when analytics consent is required. A stored piano flag first
     * marks analytics consent seen, and then this returns false. With neither flag stored, it
     * returns true.
     */
    @Suppress("RedundantIf")
    fun shouldShowConsent() : Boolean {
        return if (FeatureChecks.isAnalyticsConsentRequired()) {
            if(isValidPianoConsent()){
                markAnalyticsConsentSeen()
            }
            if (hasSeenAnalyticsConsent()) {
                false
            } else {
                true
            }
        } else false
    }

    /**
     * Returns true if a consent record exists.
     */
    fun hasConsentRecord(): Boolean =
        PreferenceStore.getObject(ConsentKeys.getValidatedTermsDateKey(), TypeToken.get(DateValue::class.java), null) != null

    /**
     * Returns true if no consent date is stored, or if the stored date has exceeded the configured duration.
     * Always false when the new consent feature is disabled.
     *
     * Note: expiry of a stored date requires a stored CONSENT_DURATION.
     */
    fun isConsentExpired(): Boolean {
        if (!FeatureChecks.isNewConsentEnabled()) return false
        val dateValue = PreferenceStore.getObject(ConsentKeys.getValidatedTermsDateKey(), TypeToken.get(DateValue::class.java), null) ?: return true
        // This key string matches the one setConsentDuration writes.
        val durationValue = PreferenceStore.getObject("CONSENT_DURATION", TypeToken.get(Int::class.java), null)
        // not expired when no CONSENT_DURATION is stored
        return durationValue?.let {
            // Example: with a stored duration of 30, expiry is the stored date plus 30 days, or
            // plus 30 minutes when minute mode is on. The consent counts as expired only once now
            // is strictly after that moment.
            val expiredAt = Calendar.getInstance().apply {
                time = dateValue.date
                if (FeatureChecks.isConsentDurationInMinutes()) {
                    add(Calendar.MINUTE, it)
                } else {
                    add(Calendar.DAY_OF_YEAR, it)
                }
            }
            expiredAt.before(Calendar.getInstance())
        } ?: false
    }

    fun setConsentDuration(durationInDays: Int?): Boolean =
        PreferenceStore.putObject("CONSENT_DURATION", durationInDays)

    /** Records that the terms were accepted now, so hasConsentRecord becomes true. */
    fun recordConsent(): Boolean =
        PreferenceStore.putObject(ConsentKeys.getValidatedTermsDateKey(), DateValue())

    fun clearConsentRecord(): Boolean =
        PreferenceStore.putObject(ConsentKeys.getValidatedTermsDateKey(), DateValue())

    fun optIn() = applyConsent(ConsentState.TrackerConfig.OPTIN)

    fun setConsent( trackerConfig: ConsentState.TrackerConfig = ConsentState.TrackerConfig.EXEMPT) {
        applyConsent(trackerConfig)
    }

    private fun applyConsent(trackerConfig: ConsentState.TrackerConfig) {
        AnalyticsTracker.setConfiguration(trackerConfig)
        refreshConsent()
    }

    fun refreshConsent() {
        setValidPianoConsent()
        clearConsentRecord()
        if (FeatureChecks.isAnalyticsEnabled()) ConsentReporter.reportConsent()
    }

    /**
     * Creates a new repository on each call. For each SuccessEvent whose response has no version,
     * the last seen version is used instead, which compares equal and changes nothing. With no
     * version stored, that fallback is -1f, so any higher version, such as 1.0, resets
     * hasSeenNewFeatures to false. The last seen version is not written here;
     * setLastSeenNewFeaturesVersion does that.
     */
    fun observeNewFeatureVersion(): Observable<ResultEvent> {
        val newFeaturesRepository = NewFeaturesRepository()
        return newFeaturesRepository
            .observeVersion()
            .doOnNext { result ->
                if (result is SuccessEvent) {
                    val version = (result.response as? NewFeaturesWorkflowResponse)?.version ?:
                                                                    getLastSeenNewFeaturesVersion()
                    if (version > getLastSeenNewFeaturesVersion()) {
                        setHasSeenNewFeatures(false)
                    }
                }
            }
    }
}
