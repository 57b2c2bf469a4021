package app.ui

/**
 * Key definitions for consent persistence.
 */
object ConsentKeys {
    private const val CONSENT_DURATION = "CONSENT_DURATION"

    // The key depends on whether the new consent feature is enabled.
    private val VALIDATED_TERMS_DATE =
        if (FeatureChecks.isNewConsentEnabled()) "VALIDATED_TERMS_DATE_V3"
        else "VALIDATED_TERMS_DATE"

    /**
     * Key is fixed when the object initializes; toggling the new-consent flag afterwards doesn't
     * switch it.
     */
    fun getValidatedTermsDateKey() = VALIDATED_TERMS_DATE
}
