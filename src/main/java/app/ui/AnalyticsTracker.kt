/*
 * Collects analytics events and forwards each one to a PianoTracker and to the DclicAnalytics hub.
 * The track* helpers resolve string resources, build parameter maps and pass them to logPageView
 * or logInteraction. Both of those end in sendEvent, which merges the pending campaign parameters
 * for the tracker and for CardModels, then passes the unmerged map on to the hub. Shared state is
 * pendingParams, from cacheSourceParams; sessionParams, added only to hub payloads; and userId,
 * added to interactions. init must run before any call that reaches the tracker.
 */
package app.ui

import android.content.Context
import android.content.Intent

object AnalyticsTracker {
    /**
     * Assigned only in init; any access before init throws UninitializedPropertyAccessException.
     */
    private lateinit var tracker: PianoTracker
    /**
     * Set by trackUserSession from "user_id", null if that key is absent; logInteraction copies it
     * into each interaction.
     */
    private var userId: String? = null
    /**
     * Added last to every hub payload in buildViewParams, so its values override same-named event
     * keys; null until trackUserSession runs with the Com feature on.
     */
    private var sessionParams: Map<String, String>? = null
    /**
     * Campaign keys added to every tracker and CardModels event until reset; never sent to the
     * hub.
     */
    private val pendingParams = HashMap<String, String>()
    private val keyMappings = AnalyticsParams.getKeyMappings()
    private val passThroughKeys = AnalyticsParams.getPassThroughKeys()

    private fun getAppContext() = BaseApplication.getAppContext()

    private fun getResourceString(res: Int): String = getAppContext().getString(res)

    /** Opens the viewer of the logged analytics events, listing them all. */
    @JvmStatic
    fun createIntent(context: Context): Intent = AnalyticsCardActivity.newIntent(context, null)

    // Keeps only non-blank campaign parameters, with "utm" and a leading "at" in the keys rewritten to "src"
    @JvmStatic
    fun cacheSourceParams(params: HashMap<String, Any>?) {
        // Null or empty input leaves the already cached values untouched.
        if (params.isNullOrEmpty()) return
        val cleaned = params.mapKeys {
            // "utm" is replaced anywhere in the key, "at" only at the start, then any "=..."
            // suffix is cut: "utm_source=x" becomes "src_source", "at_medium" becomes
            // "src_medium", and "category" is later dropped by the "src_" filter.
            it.key.toString().replace("utm", "src").replace(Regex("^at"), "src").substringBefore("=")
        }.mapValues { it.value.toString() }.filter {
            it.key.startsWith("src_", ignoreCase = true) && it.value.isNotBlank()
        }
        // Keys that are already cached get the new value.
        pendingParams.putAll(cleaned)
    }

    @JvmStatic
    @JvmOverloads
    fun reset(resetTracker: Boolean = false) {
        pendingParams.clear()
        // Only an explicit reset(true) restores DEFAULT_FEDE, because setConsent ignores that
        // value.
        if (resetTracker) tracker.setSiteType(SiteType.DEFAULT_FEDE)
    }

    private fun mergeWithPending(params: Map<String, String>): Map<String, String> {
        // On a key clash the right-hand operand wins, so a cached "src_x" replaces the event's own
        // "src_x".
        return if (pendingParams.isNotEmpty()) params + pendingParams else params
    }

    @JvmStatic
    fun init() {
        // The tracker must exist before setConfiguration uses it; reset() with the default false
        // only clears pendingParams.
        tracker = PianoTracker()
        setConfiguration(DclicAnalytics.getPianoAnalyticsState())
        reportStartup()
        reset()
    }

    @JvmStatic
    fun clearSessionParams() {
        sessionParams = null
    }

    @JvmStatic
    fun setConfiguration(config: ConsentState.TrackerConfig) {
        tracker.configure(config)
    }

    fun reportOptIn(optIn: Boolean) {
        // The opt-in is stored only when the Com feature is on; otherwise it is dropped.
        if (FeatureChecks.isComEnabled()) PreferenceStore.putObject(SettingsStreams.IS_DCLIC_ENABLED_PREF_KEY, optIn)
    }

    fun trackEvents(items: ArrayList<AnalyticItem>) {
        for (item in items) {
            if ("GA" != item.type) continue
            if (!FeatureChecks.isPianoEnabled()) continue
            // The item's own map is edited below, so callers see the renamed and defaulted keys
            // afterwards.
            val params = item.parameters ?: continue
            AnimUtils.logTrace("Pushing Spid Event : $item", "EIA")
            params["screen"]?.let {
                params["page"] = it
                params.remove("screen")
            }
            // Missing or empty keys get resource defaults before remapping, so the defaults are
            // remapped too.
            if (params["screen_name"].isNullOrEmpty()) params["screen_name"] = getResourceString(R.string.DOC_GA_SCREEN_NAME)
            if (params["fonction"].isNullOrEmpty()) params["fonction"] = getResourceString(R.string.DOC_GA_FUNCTION)
            if (params["domaine_fonctionnel"].isNullOrEmpty()) params["domaine_fonctionnel"] =
                getResourceString(R.string.DOC_GA_FUNCTIONAL_DOMAIN)
            // An item named "screen" is sent as "page.display"; any other name is sent as
            // "interaction".
            if (item.name == "screen") {
                logPageView(remapKeys(params))
            } else {
                logInteraction(remapKeys(params))
            }
        }
    }

    // Renames keys using the last matching mapping; unmatched keys are kept as they are
    private fun remapKeys(params: HashMap<String, String>): HashMap<String, String> {
        val remapped = params.mapKeys { entry ->
            val paramName = entry.key.substringBefore("=")
            // Only the text before "=" is matched, but the whole key is replaced; for example
            // "a=1" with mappings (a→b) then (a→c) becomes "c", and an unmatched "a=1" stays
            // "a=1".
            keyMappings.findLast { it.first == paramName }?.second ?: entry.key
        }
        // A fresh mutable copy, which logInteraction may still add user_id to.
        return HashMap(remapped)
    }

    @JvmStatic
    fun trackUserSession(data: EventData) {
        if (FeatureChecks.isPianoEnabled()) {
            try {
                // When a saved language exists, "env_langue" from the session is skipped, so the
                // value set by setLanguage is kept; the CardModels copy still receives it.
                data.objects?.filterKeys { it !in passThroughKeys }?.forEach { (key, _) ->
                    if (key != "env_langue" || PrefsHelper.getSavedLanguage() == null) {
                        tracker.put(key, data.objects?.get(key))
                    }
                    if (FeatureChecks.isCardsEnabled()) {
                        CardModels.cardParams[key] = data.objects?.get(key)
                    }
                }
                userId = data.objects?.get("user_id")
                // These puts come after the loop, so they override any same-named session keys.
                tracker.put("screen_reader", FeatureFlags.isScreenReaderEnabled().toString())
                tracker.put("user_statut", "client authentifie")
                CardModels.cardParams["user_statut"] = "client authentifie"
            } catch (e: Exception) {
                AnimUtils.logError(e)
            }
        }
        // Runs whether or not Piano is enabled, and replaces any values added by putParam.
        if (FeatureChecks.isComEnabled()) sessionParams = data.objects
    }

    fun setLanguage(language: AppPrefs.Language) {
        tracker.put("env_langue", language.langFormatShort.uppercase())
    }

    @Suppress("UNCHECKED_CAST")
    fun putParam(key: String, value: String?) {
        tracker.put(key, value)
        // If sessionParams is null it stays null, so the key reaches only the tracker.
        sessionParams = sessionParams?.plus(Pair(key, value)) as Map<String, String>?
    }

    fun trackPageBySpaceRes(pageRes: Int, subspaceRes: Int, spaceRes: Int) =
        getResourceString(pageRes).takeIf { it.isNotEmpty() }?.let {
            trackPageInSpace(
                it, getResourceString(subspaceRes), getResourceString(spaceRes)
            )
        }

    @JvmStatic
    fun trackPageInSpace(page: String, subspace: String, space: String): Unit? {
        // null tells the caller nothing was logged; Unit means a page view was sent.
        if (page.isEmpty()) return null
        logPageView(
            hashMapOf(
                "page" to page, "subspace" to subspace, "space" to space
            )
        )
        return Unit
    }

    fun trackPageByFunctionRes(pageRes: Int, functionRes: Int, domainRes: Int) =
        getResourceString(pageRes).takeIf { it.isNotEmpty() }?.let {
            trackPageInFunction(
                it, getResourceString(functionRes), getResourceString(domainRes)
            )
        }

    @JvmStatic
    fun trackPageInFunction(page: String, function: String, domain: String): Unit? {
        if (page.isEmpty()) return null
        logPageView(
            hashMapOf(
                "page" to page, "fonction" to function, "domaine_fonctionnel" to domain
            )
        )
        return Unit
    }

    @JvmStatic
    fun logEvent(eventName: String, params: Map<String, String>) = sendEvent(eventName, params)

    fun logPageView(params: HashMap<String, String>) {
        AnimUtils.logWarning("Logging page $params", "EIA")
        sendEvent("page.display", params)
    }

    /**
     * page, subspace and space fall back to the category resource when omitted.
     */
    fun trackEventRes(
        categoryRes: Int,
        actionRes: Int,
        labelRes: Int,
        pageRes: Int = categoryRes,
        subspaceRes: Int = categoryRes,
        spaceRes: Int = categoryRes
    ) {
        trackEvent(
            getResourceString(categoryRes),
            getResourceString(actionRes),
            getResourceString(labelRes),
            getResourceString(pageRes),
            getResourceString(subspaceRes),
            getResourceString(spaceRes)
        )
    }

    @JvmStatic
    fun trackEvent(
        category: String,
        action: String,
        label: String,
        page: String = category,
        subspace: String = category,
        space: String = category
    ) {
        logInteraction(buildEventParams(category, action, label, page, subspace, space))
    }

    fun trackInteractionRes(
        categoryRes: Int, actionRes: Int, labelRes: Int, pageRes: Int, functionRes: Int, domainRes: Int
    ) {
        trackInteraction(
            getResourceString(categoryRes),
            getResourceString(actionRes),
            getResourceString(labelRes),
            getResourceString(pageRes),
            getResourceString(functionRes),
            getResourceString(domainRes)
        )
    }

    @JvmStatic
    fun trackInteraction(
        category: String, action: String, label: String, page: String, function: String, domain: String
    ) {
        logInteraction(buildFunctionEventParams(category, action, label, page, function, domain))
    }

    fun logInteraction(params: HashMap<String, String>) {
        AnimUtils.logWarning("Logging interaction $params", "EIA")
        // Mutates the caller's map; page views never get user_id.
        userId?.let { params["user_id"] = it }
        sendEvent("interaction", params)
    }

    fun buildEventParams(
        category: String, action: String, label: String, page: String, subspace: String, space: String
    ): HashMap<String, String> {
        return hashMapOf(
            "event_category" to category,
            "event_action" to action,
            "event_label" to label,
            "page" to page,
            "subspace" to subspace,
            "space" to space
        )
    }

    fun buildFunctionEventParams(
        category: String, action: String, label: String, page: String, function: String, domain: String
    ): HashMap<String, String> {
        return hashMapOf(
            "event_category" to category,
            "event_action" to action,
            "event_label" to label,
            "page" to page,
            "fonction" to function,
            "domaine_fonctionnel" to domain
        )
    }

    fun sendEvent(eventName: String, params: Map<String, String>) {
        // When Piano is off, neither the tracker nor CardModels receive the event, but the hub
        // still may.
        if (FeatureChecks.isPianoEnabled()) {
            val allParams = mergeWithPending(params)
            if (FeatureChecks.isCardsEnabled()) CardModels.logEvent(eventName, allParams)
            // Tracker errors are logged and swallowed, so the hub dispatch below still runs.
            try {
                tracker.send(eventName, allParams)
                AnimUtils.logTrace("Piano logging event $allParams", "EIA")
            } catch (e: Exception) {
                AnimUtils.logError(e)
            }
        }
        // The hub gets the map without pendingParams.
        dispatchToHub(eventName, params)
    }

    fun setConsent(siteType: SiteType) {
        if (siteType != SiteType.DEFAULT_FEDE) tracker.setSiteType(siteType)
    }

    private fun dispatchToHub(eventName: String, params: Map<String, String>) {
        if (!DclicAnalytics.isEnabled()) return
        // Page views go to the hub whenever it is enabled; other events need hasDclicEvents as
        // well.
        if ("page.display" != eventName && !FeatureChecks.hasDclicEvents()) return
        RequestRunner.execute(DclicAnalytics().sendAnalytics(buildViewParams(eventName, params)))
    }

    private fun buildViewParams(eventName: String, params: Map<String, String>): HashMap<String, String> {
        val map = HashMap<String, String>()
        map.putAll(params)
        // Any "page_viewed" key from the event is overwritten here.
        map["page_viewed"] = if ("page.display" == eventName) "Page Viewed" else "Button Clicked"
        sessionParams?.let { map.putAll(it) }
        return map
    }

    private fun reportStartup() {
        if (DclicAnalytics.isEnabled()) {
            // Runs once from init when the hub is enabled, storing the
            // ECHO_INTERNET_NOT_AUTHORIZED resource text as its cookie.
            DclicAnalytics.storeCookie(getAppContext().getString(R.string.ECHO_INTERNET_NOT_AUTHORIZED))
        }
    }

    fun getIntent(context: Context): Intent {
        // Builds a cancelable dialog intent with an empty second argument and the
        // ALERT_SIGN_INCOMPLETE text.
        return ConfirmDialogBuilder.build(
            context, "", getResourceString(R.string.ALERT_SIGN_INCOMPLETE), cancelable = true
        )
    }

    @JvmStatic
    fun trackEventShort(category: String, action: String, label: String, page: String) {
        // Unlike the trackEvent defaults, page is given while subspace and space reuse category.
        trackEvent(category, action, label, page, category, category)
    }
}
