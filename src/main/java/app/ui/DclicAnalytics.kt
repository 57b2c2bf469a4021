/*
 * Sends analytics events through DclicStream and manages the cookie that links them, along with
 * the flags that decide whether sending is enabled. The companion keeps this state in
 * PreferenceStore: the feature flag, consent, the Piano tracker state and a copy of the cookie. A
 * cookie arrives through Set-Cookie in saveCookieFrom and is saved to preferences. When the cookie
 * store later has none for the domain, restoreCookie moves it back into the store.
 */
package app.ui

import app.ui.ConsentState.TrackerConfig
import com.google.gson.reflect.TypeToken

class DclicAnalytics : CachePolicy()
{
    fun sendAnalytics(event: Map<String, String>) : ReactiveRequest
    {
        val domain = Res.getString(value = R.string.domain)
        // Restores the persisted cookie when the cookie store has none for the domain but one is
        // still stored.
        Settings.storeCookie(domain)
        // The id comes from the string form of the event's values, so two events with the same
        // values in the same order share an id.
        val requestId = RequestId("DCLIC_STREAM_ID" + event.values)
        // Errors are only logged; on success the returned cookie is kept
        val responseHandler: (ResultEvent) -> Unit = { result ->
            if (result is ErrorResult)
            { nomoLogVerbose("Error sending Dclic analytics : ${result.returnCode} ${result.returnMessage}") }
            else if (result is SuccessEvent)
            { Settings.saveCookieFrom(result.headers) }
        }
        // cache() lets the internal subscription and the caller share one request and its replayed
        // results.
        val stream = DclicStream(domain, event).createObservable().cache()
        stream.subscribe(responseHandler)
        return ReactiveRequest(requestId, stream)
    }

    companion object Settings
    {
        fun setAnalyticsFeature(isEnabled: Boolean)
        {
            PreferenceStore.putObject("DCLIC_ANALYTICS_FEATURE", value = isEnabled)
        }

        private fun getAnalyticsFeature(): Boolean
        {
            val stored = PreferenceStore.getObject("DCLIC_ANALYTICS_FEATURE", TypeToken.get(Boolean::class.javaObjectType), null)
            // Returns false when nothing is stored.
            return (stored ?: false) == true
        }

        private fun isModuleSupported(): Boolean
        {
            // Requires platform support and no restriction or block, plus either the remote
            // feature or the local flag.
            return FeatureChecks.isSupported() &&
                    (BottomNavigation.helper.isFeatureOn("DCLIC_ANALYTICS") ||
                    getAnalyticsFeature()) &&
                    !FeatureChecks.isRestricted() &&
                    !FeatureChecks.isBlocked()
        }

        private fun hasUserConsented(): Boolean
        {
            val defaultValue = FeatureChecks.isPianoEnabled()
            // Consent counts unless the stored value is false. When nothing is stored,
            // isPianoEnabled() is the default, so with Piano off and no stored choice the result
            // is false.
            return PreferenceStore.getObject(SettingsStreams.IS_DCLIC_ENABLED_PREF_KEY, TypeToken.get(Boolean::class.java), defaultValue) != false
        }


        fun isEnabled(): Boolean
        {
            return isModuleSupported() && hasUserConsented()
        }

        fun getPianoAnalyticsState(): TrackerConfig
        {
            // Falls back to EXEMPT both when nothing is stored and when the read yields null.
            return PreferenceStore.getObject("IS_PIANO_ANALYTICS_ACTIVATED_PREF_KEY", TypeToken.get(TrackerConfig::class.java), TrackerConfig.EXEMPT)
                ?: TrackerConfig.EXEMPT
        }


        fun storeCookie(domain: String)
        {
            if (CookieStore.getCookie(domain) == null &&
                getStoredCookie() != null &&
                CookieStore.getCookie(domain) == null)
            {
                restoreCookie()
            }
        }

        fun restoreCookie()
        {
            val dclicCookie = getStoredCookie()

            if (dclicCookie != null)
            {
                // The preference is removed, so a restore happens only once until saveCookieFrom
                // stores a new cookie.
                PreferenceStore.remove("DCLIC_COOKIE_PREF_KEY")
                CookieStore.addCookie(Res.primaryResources.getString(R.string.Global_hubvcookie), dclicCookie)
                CookieStore.addCookie(Res.getString(R.string.domain), dclicCookie)
            }
        }

        private fun getStoredCookie(): String?
        {
            return PreferenceStore.getObject("DCLIC_COOKIE_PREF_KEY", TypeToken.get(String::class.java), null)
        }

        private fun saveCookieFrom(headers: Headers?)
        {
            if (headers != null)
            {
                val dclicCookie: String? = extractSetCookie(headers)
                if (dclicCookie != null)
                {
                    PreferenceStore.putObject("DCLIC_COOKIE_PREF_KEY", value = dclicCookie)
                    // The cookie is set only for the hubvcookie host here. The domain host gets it
                    // only through restoreCookie.
                    CookieStore.setCookie(Res.primaryResources.getString(R.string.Global_hubvcookie), dclicCookie)
                }
            }
        }

        // Returns the raw Set-Cookie header value, or null when the header is missing.
        fun extractSetCookie(headers: Headers): String? { return headers["Set-Cookie"] }
    }
}
