/*
 * Requests certificate pins through CertificatePinningService, checks them against a license, and
 * keeps them in PreferenceStore as a hostname-to-pin map, a per-key flag list, a stored string, a
 * stored URL and three boolean flags. fetchPinData builds a lazy observable: buildResponse picks a
 * random public key index not yet flagged, then requestPins runs the service, applies each
 * returned pin through applyPin and sets the matching flag. An error with code 1001 flags the key
 * just used and starts a new fetch, so keys are tried one at a time until none is left. Every
 * preference key and the request id are rebuilt by decodedString from the shared encodedChars pool
 * under a lock. isPinningBlocked, shouldRefreshPins and isAuthenticated read those same slots back
 * to decide whether pins must be fetched before the start goes on.
 */
package app.ui

import android.text.TextUtils
import com.google.gson.reflect.TypeToken

/**
 * Apart from the authenticated override, all state lives in PreferenceStore and SmallCache, so
 * separate instances, such as the one emitResponse creates, read and write the same pins.
 */
class PinSource : CachePolicy() {

    /**
     * forceRefresh only reaches CertificatePinningService; the choice of key index does not depend
     * on it.
     */
    fun fetchPinData(
            forceRefresh: Boolean = false,
    ): ReactiveRequest {
        // fromCallable defers buildResponse until subscription, so the index choice and its
        // preference writes happen for each subscriber rather than when fetchPinData is called. A
        // non-success event from buildResponse skips the service call and is passed on unchanged.
        val observable = Observable.fromCallable { buildResponse(this) }
                .flatMap { resultEvent ->
                    if (resultEvent is SuccessEvent) {
                        (resultEvent.response as? PinningParameters)
                                ?.let { requestPins(it, forceRefresh) }
                    } else {
                        Observable.just(resultEvent)
                    }
                }

        // decodedString is deterministic for fixed arguments and interns its result, so every call
        // produces an equal, shared id string.
        val requestId = RequestId(
                decodedString(
                        intArrayOf(277, 29, 97, 0),
                        true,
                        bs7()
                )
        )

        return ReactiveRequest(requestId, observable)
    }

    /**
     * Bit table for decodedString's mixing step, one entry per decoded char; its 29 entries match
     * the length 29 given in the request id call, and a shorter table would throw inside the loop.
     */
    private fun bs7(): ByteArray {
        return byteArrayOf(
            1,
            1,
            0,
            0,
            0,
            0,
            1,
            0,
            1,
            0,
            0,
            1,
            1,
            1,
            0,
            1,
            1,
            1,
            0,
            1,
            1,
            0,
            0,
            1,
            1,
            1,
            0,
            1,
            0
        )
    }

    // Load the server response to get the defined public certificate pins to be stored for the session
    private fun requestPins(
            pinningParameters: PinningParameters,
            forceRefresh: Boolean
    ): Observable<ResultEvent> {
        // forceRefresh is handed to the service unchanged; the index and path come from the
        // parameters buildResponse produced.
        val certificatePins =
                CertificatePinningService(
                        pinningParameters.requestId,
                        pinningParameters.certificatePath,
                        forceRefresh
                )

        // Each service result is mapped to exactly one downstream observable: success yields the
        // license outcome, code 1001 starts a new fetch, and everything else is passed through.
        return certificatePins.execute()
                .flatMap { result ->
                    when (result) {
                        is SuccessEvent -> {
                            // Null when the response is not a CertificatePinsResult; the safe
                            // calls below then skip all pin and flag writes.
                            val cpResultData = result.response as? CertificatePinsResult
                            // Check License
                            val activateCertPinning =
                                    cpResultData?.let {
                                        // The license check uses the same index and path that were
                                        // sent to the service; its Boolean decides whether pins
                                        // are applied or cleared.
                                        CertificatePinning2.verifyLicense(
                                                it,
                                                pinningParameters.requestId,
                                                pinningParameters.certificatePath
                                        )
                                    }

                            // When the outcome is null, neither branch runs, so the stored pins
                            // and flags stay exactly as they were.
                            activateCertPinning?.also {
                                if (it) {
                                    Logger2.logDebug(
                                            "Certificate Pinning - Activated"
                                    )
                                    // Retrieve  pins  and feature flags from the response
                                    cpResultData?.bankHostnameSpki?.also { bs ->
                                        CertPinning.pinForHost(
                                                bs
                                        )?.also { pin ->
                                            applyPin(pin)
                                            // Flag one is set only when pinForHost yields a pin,
                                            // so a host value that produces no pin leaves the flag
                                            // untouched.
                                            saveFlagOne(true)
                                        }
                                    }

                                    // Extra pins are merged one by one; each goes through
                                    // applyPin, so each change is logged and the cache is cleared
                                    // each time.
                                    cpResultData?.additionalPins?.forEach { pin -> applyPin(pin) }

                                    // The order matters: verifyUrl reads back the slot that
                                    // saveStringPref has just written, so the pin for the
                                    // previously stored URL is rebuilt with this new value. With
                                    // no stored URL, nothing is pinned, yet flag two is still set.
                                    cpResultData?.pfmHostnameSpki?.also { url ->
                                        saveStringPref(url)
                                        // Re-create the pin for the stored URL
                                        loadStoredUrl()?.also { storedUrl -> verifyUrl(storedUrl) }
                                        saveFlagTwo(true)
                                    }

                                    // The host for this pin comes from a resource string, not from
                                    // the response; only the pin value is taken from
                                    // apicHostnameSpki.
                                    cpResultData?.apicHostnameSpki?.also { al ->
                                        CertPinning.createPin(
                                                ResourceStrings.getString2(
                                                        2131888414
                                                ), al
                                        )?.also { pin ->
                                            applyPin(pin)
                                            // As with flag one, flag three is set only when
                                            // createPin returns a pin.
                                            saveFlagThree(true)
                                        }
                                    }
                                } else {
                                    Logger2.logDebug(
                                            "Certificate Pinning - Deactivated"
                                    )
                                    // A failed license check wipes the stored map and the stored
                                    // string, so isPinningBlocked reports blocked until a later
                                    // fetch stores pins again.
                                    refreshPins()
                                }
                            }

                            // Success is emitted whatever the license outcome; OptionalFlag
                            // carries true, false or null from the check above.
                            Observable.just(SuccessEvent(OptionalFlag(activateCertPinning)))
                        }
                        is ErrorResult -> {
                            when {
                                // Code 1001 is the only error that leads to another request.
                                result.returnCode == 1001 -> {
                                    // requestId is used here as the index into the public key
                                    // list; writing that key into its own slot excludes it from
                                    // the next selection.
                                    markPinCompromised(pinningParameters.requestId)
                                    // The retry uses the default forceRefresh of false and a new
                                    // index. Because the flagged key now equals its slot,
                                    // filterChangedPins leaves it out, so repeated 1001 errors
                                    // step through the keys until selectPinIndex returns -1 and
                                    // buildResponse ends the chain with code 1002.
                                    fetchPinData().observable
                                }
                                else -> {
                                    when (result.returnCode) {
                                        // Code 1002 also wipes the stored pins; the error itself
                                        // is still emitted below, as with every other code.
                                        1002 -> logWarningAndReset()
                                    }
                                    Observable.just(result)
                                }
                            }
                        }
                        else -> Observable.just(result)
                    }
                }
    }

    /**
     * Shared by buildResponse, when no key index is left, and by requestPins on code 1002: it
     * reports the resource message at warning level, then clears the pins through refreshPins.
     */
    private fun logWarningAndReset() {
        CrashReporter.instance.logMessage(
                2131888015,
                LogLevel.WARNING
        )

        refreshPins()
    }

    /**
     * Turns an error for an ordinary request into a pin refresh: the original error response is
     * held back and emitted only after the forced pin fetch reports a non-loading event.
     */
    fun emitResponse(
            request: RadioSelection,
            emitter: Emitter<ResultEvent>,
            response: ErrorResult
    ) {
        // A failing pinning request itself emits its error directly; refreshing from inside it
        // would start one pin fetch from another.
        if (request !is CertificatePinningService) {
            // A new PinSource is enough because all pin state is in preferences; forceRefresh true
            // is passed through to the service call.
            PinSource()
                    .fetchPinData(true)
                    .let { request ->
                        StreamCache.subscribe(
                                request,
                                PinUpdateListener(
                                        emitter,
                                        response
                                )
                        )
                    }
        } else {
            // The error is handed to the emitter at once, with no refresh attempt.
            emitter.onNext(response)
        }
    }

    // Fetch the list of updated SPKI from the stored shared preferences
    private fun filterChangedPins(): ArrayList<String> {
        // The list must hold at least one slot per public key, since each key's index is read
        // directly; loadPinList's default provides exactly that.
        val pinsList = loadPinList()

        // Collects every key whose slot is empty or holds a different key. A slot equal to its own
        // key marks that key as compromised and keeps it out. Example: keys [A, B, C] with slots
        // [null, B, X] give [A, C], and the slots become [null, B, null].
        return ArrayList<String>().apply {
            CertificatePinning2.getPublicKeys()
                    .forEachIndexed { index, key ->
                        // The shared preference item containing the public key
                        val keyToFlag = pinsList[index]

                        when {
                            // If the flag is missing then add the pin to the exported list
                            TextUtils.isEmpty(keyToFlag) -> {
                                add(key)
                            }
                            // If the flag holds another key, the flag is outdated
                            !TextUtils.isEmpty(keyToFlag) -> {
                                // A stale slot is cleared so that the key becomes selectable
                                // again, both in this call and in later ones.
                                if (key != keyToFlag) {
                                    // Clear the outdated item
                                    pinsList[index] = null
                                    // Add it to the exported list
                                    add(key)
                                }
                            }
                        }
                    }
        }
                .also {
                    // The cleaned slots are saved even when nothing changed, so every selection
                    // rewrites this preference.
                    savePinList(pinsList)
                }
    }

    // Choose a pin randomly from the list
    private fun selectPinIndex(): Int {
        // Calling this has a side effect: filterChangedPins saves the cleaned slot list before a
        // key is chosen.
        val sources = filterChangedPins()

        return  when {
            // -1 means that every key is flagged; buildResponse turns it into error 1002.
            sources.isEmpty() -> {
                -1
            }
            else -> {
                // The random pick is over the candidates, not over all keys. Example: with keys
                // [A, B, C] and candidates [A, C], picking position 1 selects C.
                val key = sources[CertificatePinning2.randomInRange(0 until sources.size)]
                // The candidate is mapped back to its position in the full key list, so C gives 2;
                // this is the index later passed to markPinCompromised.
                CertificatePinning2.getPublicKeys().indexOf(key)
            }
        }
    }

    // Fetch the key list from the stored shared preference
    private fun loadPinList(): ArrayList<String?> {
        // The unchecked cast is needed because getParameterized returns TypeToken<*>; elements are
        // nullable because empty slots are stored as null.
        val type = com.google.gson.reflect.TypeToken.getParameterized(
                ArrayList::class.java,
                String::class.java
        ) as TypeToken<ArrayList<String?>>

        // The list is read under the key from decodedString, the same key that savePinList writes.
        return (PreferenceStore.getObject(
                decodedString(
                        intArrayOf(0, 35, 0, 12),
                        true,
                        bs1()
                ),
                type,
                null
        ) as ArrayList<String?>?)
                ?: with(ArrayList<String?>()) {
                    // One empty flag per known public key
                    CertificatePinning2.getPublicKeys()
                            .forEach { _ ->
                                add(null)
                            }

                    // Without a stored list, the default holds one null slot per key, so every key
                    // starts out as a candidate.
                    this
                }
    }

    /**
     * Bit table used for the pin list key; its 35 entries match the length 35 in both calls that
     * use it.
     */
    private fun bs1(): ByteArray {
        return byteArrayOf(
            1,
            0,
            1,
            1,
            0,
            0,
            1,
            1,
            1,
            0,
            1,
            0,
            0,
            0,
            1,
            1,
            1,
            1,
            0,
            0,
            0,
            0,
            1,
            0,
            1,
            0,
            0,
            0,
            0,
            1,
            1,
            1,
            0,
            1,
            1
        )
    }

    // Save the key list to share preferences
    private fun savePinList(pinList: ArrayList<String?>) {
        // Overwrites the whole list; callers always load, change and save it as one sequence.
        PreferenceStore.putObject(
                decodedString(
                        intArrayOf(0, 35, 0, 12),
                        true,
                        bs1()
                ),
                pinList
        )
    }

    // Mark the key as compromised in the stored list
    private fun markPinCompromised(pinIndex: Int) {
        // Reads the current slots first, so flags set earlier for other keys are kept.
        loadPinList()
                .let {
                    Logger2.logDebug("Certificate Pinning - Public key : \n${CertificatePinning2.getPublicKeys()[pinIndex]}" +
                            "flagged as compromised.")
                    // The flag is the key itself; filterChangedPins treats a slot equal to its key
                    // as excluded. An index outside the key list throws here.
                    it[pinIndex] = CertificatePinning2.getPublicKeys()[pinIndex]
                    savePinList(it)
                }
    }

    // Check if a pin is stored
    fun hasStoredPins() = loadPinMap()[CertPinning.getPinsSummary()] != null

    // Ensure an item is stored
    private fun hasStoredUrl() = loadStoredString() != null

    /**
     * Writes the slot that loadStoredString and hasStoredUrl read and that refreshPins sets to
     * null; passing null as the table skips the mixing step.
     */
    private fun saveStringPref(str: String) {
        PreferenceStore.putObject(
                decodedString(
                        intArrayOf(
                                184,
                                37,
                                192,
                                5
                        ),
                        true,
                        null
                ),
                str
        )
    }

    /**
     * Writes the slot that loadStoredUrl reads; refreshPins does not clear this one.
     */
    private fun saveConfigString(str: String) {
        PreferenceStore.putObject(
                decodedString(
                        intArrayOf(
                                221,
                                32,
                                0,
                                17
                        ),
                        false,
                        bs2()
                ),
                str
        )
    }

    /**
     * Bit table for the stored URL key; its 32 entries match the length 32 in each call.
     */
    private fun bs2(): ByteArray {
        return byteArrayOf(
            0,
            1,
            1,
            1,
            0,
            1,
            0,
            1,
            0,
            1,
            1,
            0,
            1,
            1,
            0,
            1,
            0,
            1,
            0,
            1,
            0,
            1,
            1,
            1,
            0,
            0,
            1,
            1,
            0,
            1,
            1,
            1
        )
    }

    // Fetch the pin from the stored preference
    fun loadPinMap(): HashMap<String, String> {
        // Hostname-to-pin map; hasStoredPins looks it up by CertPinning.getPinsSummary().
        val type = com.google.gson.reflect.TypeToken.getParameterized(
                HashMap::class.java,
                String::class.java,
                String::class.java
        ) as TypeToken<HashMap<String, String>>

        // An empty map is passed as the default and the elvis operator covers a null result, so
        // callers never receive null.
        return (PreferenceStore.getObject(
                decodedString(
                        intArrayOf(
                                253,
                                24,
                                191,
                                0
                        ),
                        false,
                        bs3()
                ),
                type,
                hashMapOf<String, String>()
        ) as java.util.HashMap<String, String>?) ?: HashMap()
    }

    /**
     * Bit table for the pin map key; its 24 entries match the length 24 in each call.
     */
    private fun bs3(): ByteArray {
        return byteArrayOf(
            0,
            0,
            1,
            0,
            1,
            1,
            1,
            0,
            0,
            1,
            1,
            0,
            1,
            1,
            1,
            0,
            1,
            1,
            1,
            0,
            1,
            1,
            1,
            1
        )
    }

    // Fetch the stored pin data
    private fun loadStoredString() = PreferenceStore.getObject<String>(
            decodedString(
                    intArrayOf(
                            184,
                            37,
                            192,
                            5
                    ),
                    true,
                    null
            ),
            TypeToken.get(String::class.java),
            null
    )

    // Fetch the stored URL
    fun loadStoredUrl() = PreferenceStore.getObject<String>(
            decodedString(
                    intArrayOf(
                            221,
                            32,
                            0,
                            17
                    ),
                    false,
                    bs2()
            ),
            TypeToken.get(String::class.java),
            null
    )

    // Update or append pin url object
    private fun applyPin(pin: PinEntry) {
        // Works on a fresh copy from the preferences and writes the whole map back, so every pin
        // change is a full read-modify-write.
        val storedPin = loadPinMap()
        // The map entries are wrapped as PinEntry only to be matched by hostname; at most one can
        // match, since map keys are unique.
        val currentPin =
                storedPin.entries
                        .flatMap {
                            (listOf(PinEntry(it.key, it.value)))
                        }
                        .find { it.hostname == pin.hostname }
                        // A new host gets an empty entry, an unchanged pin needs no change record
                        .let {
                            // A new host gets an entry without an old pin, whose old value is
                            // logged as "null"; an identical pin gives no change record; otherwise
                            // the existing entry supplies the old value.
                            when {
                                it == null -> PinEntry(pin.hostname)
                                it.clearPin == pin.clearPin -> null
                                else -> it
                            }
                        }

        // Example: stored {h: P1} and a new pin (h, P2) give {h: (P1, P2)}; applying (h, P1) again
        // gives null and nothing is logged.
        val changedItem =
                currentPin?.let {
                    // Missing parts are written as the literal "null" so that the log always
                    // receives three strings.
                    mapOf((it.hostname ?: "null") to ((it.clearPin ?: "null") to (pin.clearPin ?: "null")))
                }

        // hostname and clearPin both go through safeLet, whose block stores the pair in the map.
        NullSafety.safeLet(pin.hostname, pin.clearPin) { host, spki ->
            storedPin[host] = spki
        }

        // The map is persisted even when changedItem is null, so an unchanged pin still causes a
        // write.
        persistPins(
                storedPin,
                changedItem
        )

        // SmallCache is emptied after every pin write, as it is in refreshPins.
        SmallCache.cache
                .clear()
    }

    /**
     * Logs the changes before writing the map; the map is written whether or not there were any
     * changes.
     */
    private fun persistPins(
            pins: HashMap<String, String>,
            changedItem: Map<String, Pair<String, String>>?
    ) {
        changedItem
                ?.also { applyPinChanges(it) }

        // Replaces the stored map as a whole with the given pins, under the same key that
        // loadPinMap reads.
        PreferenceStore.putObject(
                decodedString(
                        intArrayOf(
                                253,
                                24,
                                191,
                                0
                        ),
                        false,
                        bs3()
                ),
                pins
        )
    }

    // Update the stored pin list to reflect the changes
    private fun applyPinChanges(changedItem: Map<String, Pair<String, String>>) {
        // One log entry per changed host, with the old and the new pin in that order.
        changedItem.forEach { item ->
            CertPinning.logPinChange(
                    item.key,
                    item.value.first,
                    item.value.second
            )
        }
    }

    // Save and recreate pin when URL is provided
    fun verifyUrl(url: String) {
        // The URL is saved before the pin is built, so loadStoredUrl returns it even when no pin
        // can be created.
        saveConfigString(url)

        // No pin is made while the stored string slot is empty, for example after refreshPins.
        loadStoredString()
                ?.also { pinData ->
                    CertPinning.createPin(url, pinData)?.also { pin ->
                        applyPin(pin)
                    }
                }
    }

    // Refresh the stored pin
    fun refreshPins() {
        // Clears the stored string slot; hasStoredUrl then reports false and verifyUrl stops
        // creating pins.
        PreferenceStore.putObject(
                decodedString(
                        intArrayOf(
                                184,
                                37,
                                192,
                                5
                        ),
                        true,
                        null
                ),
                null
        )

        // The map that gets persisted is empty, so every stored pin is dropped.
        val pins = hashMapOf<String, String>()

        // Create a map of pins
        val storedPins = loadPinMap()
        // Each stored host is logged as changed from its pin to "null". Example: {h1: P1} logs
        // (h1, P1, "null") and leaves an empty map.
        val activePins =
                storedPins.map {
                    it.key to (it.value to "null")
                }.toMap()

        // persistPins logs the changes first and then writes the empty map, so the log still sees
        // the old pins.
        persistPins(
                pins,
                activePins
        )

        // Reset cache store
        SmallCache.cache
                .clear()
    }

    // Save all three feature flags at once
    fun saveFeatureFlags(pinningEnabled: Boolean) {
        // Writes the same slot as saveFlagOne and readEnabledFlag.
        PreferenceStore.putObject(
                decodedString(
                        intArrayOf(
                                85,
                                50,
                                186,
                                0
                        ),
                        true,
                        bs4()
                ),
                pinningEnabled
        )

        // Writes the same slot as saveFlagTwo and readSecondaryFlag.
        PreferenceStore.putObject(
                decodedString(
                        intArrayOf(
                                135,
                                49,
                                0,
                                0
                        ),
                        true,
                        bs5()
                ),
                pinningEnabled
        )

        // Writes the same slot as saveFlagThree and readTertiaryFlag.
        PreferenceStore.putObject(
                decodedString(
                        intArrayOf(
                                35,
                                50,
                                0,
                                0
                        ),
                        true,
                        bs6()
                ),
                pinningEnabled
        )
    }

    /**
     * Bit table for the first flag key; its 50 entries match the length 50 in each call.
     */
    private fun bs4(): ByteArray {
        return byteArrayOf(
            1,
            0,
            0,
            0,
            0,
            1,
            0,
            1,
            1,
            1,
            0,
            0,
            0,
            1,
            1,
            1,
            1,
            0,
            0,
            0,
            1,
            0,
            1,
            0,
            1,
            1,
            0,
            1,
            1,
            1,
            1,
            0,
            1,
            1,
            1,
            0,
            1,
            1,
            1,
            0,
            1,
            1,
            0,
            0,
            1,
            1,
            1,
            0,
            1,
            0
        )
    }

    /**
     * Bit table for the second flag key; its 49 entries match the length 49 in each call.
     */
    private fun bs5(): ByteArray {
        return byteArrayOf(
            1,
            0,
            0,
            0,
            0,
            1,
            0,
            1,
            1,
            1,
            0,
            0,
            0,
            0,
            1,
            1,
            0,
            0,
            0,
            0,
            1,
            0,
            1,
            0,
            1,
            1,
            0,
            1,
            0,
            1,
            0,
            1,
            1,
            1,
            0,
            1,
            1,
            1,
            0,
            1,
            1,
            0,
            0,
            1,
            1,
            1,
            0,
            1,
            0
        )
    }

    /**
     * Bit table for the third flag key; its 50 entries match the length 50 in each call.
     */
    private fun bs6(): ByteArray {
        return byteArrayOf(
            1,
            0,
            0,
            0,
            0,
            1,
            0,
            1,
            1,
            1,
            0,
            0,
            0,
            0,
            1,
            1,
            0,
            0,
            0,
            0,
            1,
            0,
            1,
            0,
            1,
            1,
            0,
            0,
            1,
            1,
            0,
            0,
            1,
            1,
            1,
            0,
            1,
            1,
            1,
            0,
            1,
            1,
            0,
            0,
            1,
            1,
            1,
            0,
            1,
            0
        )
    }

    // Save flag
    private fun saveFlagOne(flag: Boolean) {
        // Set to true by requestPins when the bank host pin is stored; read back by
        // readEnabledFlag.
        PreferenceStore.putObject(
                decodedString(
                        intArrayOf(
                                85,
                                50,
                                186,
                                0
                        ),
                        true,
                        bs4()
                ),
                flag
        )
    }

    /**
     * Set to true by requestPins once the pfm value has been handled; read back by
     * readSecondaryFlag.
     */
    private fun saveFlagTwo(flag: Boolean) {
        PreferenceStore.putObject(
                decodedString(
                        intArrayOf(
                                135,
                                49,
                                0,
                                0
                        ),
                        true,
                        bs5()
                ),
                flag
        )
    }

    /**
     * Set to true by requestPins when the apic host pin is stored; read back by readTertiaryFlag.
     */
    private fun saveFlagThree(flag: Boolean) {
        PreferenceStore.putObject(
            decodedString(
                intArrayOf(
                    35,
                    50,
                    0,
                    0
                ),
                true,
                bs6()
            ),
            flag
        )
    }

    // Retrieve flag
    private fun readEnabledFlag() = PreferenceStore.getObject(decodedString(
                intArrayOf(
                        85,
                        50,
                        186,
                        0
                ),
                true,
                bs4()
        ),
            TypeToken.get(Boolean::class.java),
            false)
            ?: false

    /**
     * An unset slot reads as false, so shouldRefreshPins asks for a refresh while the secondary
     * feature is enabled.
     */
    private fun readSecondaryFlag() = PreferenceStore.getObject(decodedString(
                intArrayOf(
                        135,
                        49,
                        0,
                        0
                ),
                true,
                bs5()
        ),
            TypeToken.get(Boolean::class.java),
            false)
            ?: false

    /**
     * An unset slot reads as false, so shouldRefreshPins asks for a refresh while the tertiary
     * feature is enabled.
     */
    private fun readTertiaryFlag() = PreferenceStore.getObject(decodedString(
            intArrayOf(
                    35,
                    50,
                    0,
                    0
            ),
            true,
            bs6()
    ),
            TypeToken.get(Boolean::class.java),
            false)
            ?: false

    /**
     * Null until setAuthenticated is called; while it is null, every isAuthenticated call
     * reevaluates the preferences.
     */
    private var authenticated: Boolean? = null

    /**
     * True when the start must fetch certificate pins before going on (pinning blocked or a
     * refresh due), unless [setAuthenticated] already decided it.
     */
    fun isAuthenticated(): Boolean = authenticated ?: isPinRequired()

    /** Pins must be fetched while pinning is blocked or a refresh is due. */
    fun isPinRequired(): Boolean = isPinningBlocked() || shouldRefreshPins()

    /**
     * Once this is set, isAuthenticated stops consulting the preferences for the lifetime of this
     * instance.
     */
    fun setAuthenticated(value: Boolean) {
        authenticated = value
    }

    /** A failed pins request may be passed over only while usable pins are stored. */
    fun canProceedOnError(): Boolean = !isPinningBlocked()

    /**
     * Example: with pinning enabled, flag one set, the secondary feature on and flag two unset,
     * the result is true. With pinning disabled it is always false; with flag one unset it is
     * always true.
     */
    fun shouldRefreshPins() = when {
            // Ensure pinning config and sessions
            !AccountRepository.isCertificatePinningEnabled() -> false
            // Check certificate pinning flag
            readEnabledFlag() -> {
                // The secondary check comes first, so the tertiary flag is consulted only when the
                // secondary condition does not already demand a refresh.
                when {
                    // Check refresh flag
                    AccountRepository.isSecondaryPinningEnabled(false) && !readSecondaryFlag() -> true
                    // Check the third flag
                    else -> AccountRepository.isTertiaryPinningEnabled(false) && !readTertiaryFlag()
                }
            }
            else -> true
    }

    /**
     * Example: with pinning enabled, a stored pin and the secondary feature on, the result is
     * blocked exactly while the stored string slot is empty.
     */
    fun isPinningBlocked() = when {
            // Only checked while certificate pinning is enabled
            AccountRepository.isCertificatePinningEnabled() -> {
                when {
                    // Blocked while no pin is stored
                    !hasStoredPins() -> {
                        true
                    }
                    // No stored value is needed without the secondary feature
                    !AccountRepository.isSecondaryPinningEnabled(false) -> {
                        // With the secondary feature off, a stored pin alone is enough to unblock.
                        false
                    }
                    // Blocked while no value is stored
                    else -> {
                        // The slot checked here is the one saveStringPref writes, not the URL
                        // slot.
                        !hasStoredUrl()
                    }
                }
            }
            else -> false
    }

    /**
     * Holds the error that emitResponse deferred and releases it once the pin refresh it is
     * listening to reports something other than loading.
     */
    class PinUpdateListener(
            private var emitter: Emitter<ResultEvent>,
            private var response: ErrorResult
    ) : ResultListener2 {

        /**
         * The deferred error is emitted first and then the refresh outcome is logged; a success
         * and a failure of the refresh both lead to the same emitted error.
         */
        override fun onResult(
                requestId: RequestId,
                resultEvent: ResultEvent
        ) {
            // Every non-loading event emits the stored error again, so one listener can emit it
            // more than once if more such events arrive.
            when(resultEvent) {
                !is LoadingEvent -> emitter.onNext(response)
                else -> resultEvent
            }

            // Success and ErrorResult are only logged; any other event type is ignored.
            when(resultEvent) {
                is SuccessEvent -> {
                    // Pins are refreshed. Log details
                    Logger2.logInfo("Certificate Pinning updated")
                }
                is ErrorResult -> {
                    // Update failed, Log details
                    LookupStrings.decodeTable(
                            ResourceStrings.getString2(
                                    2131888032
                            )
                    )

                    // The throwable of the failed refresh is reported at error level together with
                    // a resource message.
                    CrashReporter.instance.logError(
                            ResourceStrings.getString2(
                                    2131888028
                            ),
                            LogLevel.ERROR,
                            resultEvent.throwable
                    )

                    // The local log includes the throwable's string form.
                    Logger2.logError(
                            "Certificate Pinning update has encounter this error : ${resultEvent.throwable}"
                    )
                }
                else -> Unit
            }
        }
    }

    /**
     * Holds the string rebuilding, the response builder and the char pool; as companion members,
     * they can call PinSource's private methods.
     */
    companion object {

        /**
         * ints holds start, length, shift and rotation. The slice is mixed with bs when bs is
         * given, rotated left, reversed when boolean is true, and lowered by shift, always in that
         * order; the steps do not commute, so reordering them changes every result.
         */
        private fun decodedString(
            ints: IntArray,
            boolean: Boolean,
            bs: ByteArray?
        ): String {
            // The whole body holds IntCipherState.lock because every loop counts with the shared
            // IntCipherState.index; another thread resetting it in the middle of a loop would skip
            // or repeat chars.
            val decoded = synchronized(IntCipherState.lock) {
                val start = ints[0]
                val length = ints[1]
                val shift = ints[2]
                val rotation = ints[3]
                var chars = CharArray(length)
                // Copies the slice first, so the shared pool itself is never modified.
                System.arraycopy(encodedChars, start, chars, 0, length)

                // Each char depends on the previously decoded one
                if (bs != null) {
                    val mixed = CharArray(length)
                    IntCipherState.index = 0
                    var previous = '\u0000'
                    while (IntCipherState.index < length) {
                        val idx = IntCipherState.index
                        // Each output char is twice the input code, plus the table bit, minus the
                        // previous output char, starting from 0. Example: input code 50 with bit 1
                        // after an output of 30 gives 100 + 1 - 30 = 71.
                        mixed[idx] = if (bs[idx].toInt() == 1) {
                            ((chars[idx].code shl 1) + 1 - previous.code).toChar()
                        } else {
                            ((chars[idx].code shl 1) - previous.code).toChar()
                        }
                        // The next char depends on this one, which is why the loop has to run
                        // strictly forward.
                        previous = mixed[idx]
                        IntCipherState.index++
                    }
                    chars = mixed
                }

                // Rotate the chars left by the given amount
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    // Example: for "abcd" with rotation 1, the offset is 3, "a" moves to the end
                    // and "bcd" to the front, giving "bcda". A rotation larger than length would
                    // throw.
                    val offset = length - rotation
                    System.arraycopy(copy, 0, chars, offset, rotation)
                    System.arraycopy(copy, rotation, chars, 0, offset)
                }

                // Reversal happens after the rotation, so reversed "bcda" becomes "adcb".
                if (boolean) {
                    val reversed = CharArray(length)
                    IntCipherState.index = 0
                    while (IntCipherState.index < length) {
                        reversed[IntCipherState.index] = chars[length - IntCipherState.index - 1]
                        IntCipherState.index++
                    }
                    chars = reversed
                }

                if (shift > 0) {
                    IntCipherState.index = 0
                    while (IntCipherState.index < length) {
                        // Subtracts ints[2], the same value as shift, from every char; a shift of
                        // 0 skips the loop entirely.
                        chars[IntCipherState.index] = (chars[IntCipherState.index].code - ints[2]).toChar()
                        IntCipherState.index++
                    }
                }

                String(chars)
            }

            // intern returns the JVM's canonical instance, so repeated calls with the same
            // arguments share one String object.
            return decoded.intern()
        }

        /**
         * Runs inside fetchPinData's fromCallable, so its preference writes happen on
         * subscription. A short id is generated even when the index is -1 and is then unused.
         */
        private fun buildResponse(pinSource: PinSource): ResultEvent {
            val seed = pinSource.selectPinIndex()
            val sequenceId = CertificatePinning2.generateShortId()

            val result =
                    when (seed) {
                        -1 -> {
                            // Running out of keys wipes the stored pins before the error is
                            // returned.
                            pinSource.logWarningAndReset()
                            ErrorResult(
                                    null,
                                    1002,
                                    ResourceStrings.getString2(
                                            2131887720
                                    )
                            )
                        }
                        else -> {
                            // requestPins reads the chosen index and the new short id back from
                            // these parameters for the service call, the license check and the
                            // 1001 handling.
                            SuccessEvent(PinningParameters(seed, sequenceId))
                        }
                    }

            return result
        }

        /**
         * Shared pool that decodedString slices by start and length; every start plus length used
         * in this class must stay within it, or arraycopy throws.
         */
        private val encodedChars = charArrayOf(
            '/',
            'R',
            'L',
            'J',
            'B',
            'F',
            'G',
            'G',
            'N',
            'S',
            'K',
            'D',
            'K',
            'O',
            'M',
            'W',
            'Q',
            'D',
            'L',
            'N',
            'K',
            'N',
            'P',
            'Q',
            'N',
            'N',
            'I',
            'Q',
            'S',
            'J',
            'K',
            'K',
            'N',
            'K',
            'L',
            ')',
            'U',
            '[',
            'V',
            'N',
            'P',
            'L',
            'R',
            'Y',
            'Q',
            'K',
            'S',
            'T',
            'J',
            'M',
            'Q',
            'Y',
            'R',
            'I',
            'G',
            'G',
            'Q',
            'S',
            'Q',
            'K',
            'S',
            'Q',
            'F',
            'L',
            'H',
            'P',
            'S',
            'J',
            'K',
            'K',
            'N',
            'K',
            'L',
            'W',
            'R',
            'L',
            'J',
            'B',
            'F',
            'G',
            'G',
            'N',
            'S',
            'K',
            'D',
            '\u0086',
            '\u010f',
            '\u0115',
            '\u0110',
            '\u0108',
            '\u010a',
            '\u0106',
            '\u010c',
            '\u0113',
            '\u010b',
            '\u0105',
            '\u010d',
            '\u0113',
            '\u010a',
            '\u0105',
            '\u0106',
            '\u0111',
            '\u010c',
            '\u0103',
            '\u0101',
            '\u0101',
            '\u010b',
            '\u010d',
            '\u010b',
            '\u0105',
            '\u010d',
            '\u010f',
            '\u0106',
            '\u0101',
            '\u00fb',
            '\u010a',
            '\u010d',
            '\u0104',
            '\u0105',
            '\u0105',
            '\u0108',
            '\u0105',
            '\u0106',
            '\u0111',
            '\u010c',
            '\u0106',
            '\u0104',
            '\u00fc',
            '\u0100',
            '\u0101',
            '\u0101',
            '\u0108',
            '\u010d',
            '\u0105',
            '\u00fe',
            ')',
            'U',
            '[',
            'V',
            'N',
            'P',
            'L',
            'R',
            'Y',
            'Q',
            'K',
            'S',
            'T',
            'J',
            'M',
            'Q',
            'Y',
            'R',
            'I',
            'G',
            'G',
            'Q',
            'S',
            'Q',
            'K',
            'S',
            'V',
            'I',
            'K',
            'W',
            'S',
            'J',
            'K',
            'K',
            'N',
            'K',
            'L',
            'W',
            'R',
            'L',
            'J',
            'B',
            'F',
            'G',
            'G',
            'N',
            'S',
            'K',
            'D',
            '\u0109',
            '\u0114',
            '\u0112',
            '\u0105',
            '\u0103',
            '\u0109',
            '\u010b',
            '\u0110',
            '\u0113',
            '\u011f',
            '\u0105',
            '\u010d',
            '\u0101',
            '\u010e',
            '\u0114',
            '\u0113',
            '\u010f',
            '\u0108',
            '\u011f',
            '\u010d',
            '\u0106',
            '\u0110',
            '\u011f',
            '\u0107',
            '\u010e',
            '\u0109',
            '\u010e',
            '\u010e',
            '\u0109',
            '\u0110',
            '\u011f',
            '\u0105',
            '\u0114',
            '\u0101',
            '\u0103',
            '\u0109',
            '\u0106',
            '\'',
            'K',
            'K',
            'J',
            'S',
            'W',
            'K',
            'I',
            'V',
            'X',
            'P',
            'O',
            'Q',
            'Y',
            'Z',
            'S',
            'O',
            'G',
            'D',
            'K',
            'S',
            'N',
            'G',
            'G',
            'F',
            'B',
            'J',
            'L',
            'R',
            'W',
            'L',
            'K',
            '\u0081',
            '\u0103',
            '\u010a',
            '\u0112',
            '\u010d',
            '\u0106',
            '\u0106',
            '\u0105',
            '\u0101',
            '\u0109',
            '\u010b',
            '\u0111',
            '\u0116',
            '\u010b',
            '\u010a',
            '\u010d',
            '\u010a',
            '\u010a',
            '\u0109',
            '\u0112',
            '\u0116',
            '\u010b',
            '\u010a',
            '\u010f',
            'R',
            '\u00a7',
            '\u00b5',
            '\u00b7',
            '\u00a8',
            '\u00a4',
            '\u00ac',
            '\u00b4',
            '\u00b4',
            '\u00ba',
            '\u00b4',
            '\u00ab',
            '\u00ac',
            '\u00ac',
            '\u00af',
            '\u00ac',
            '\u00ad',
            '\u00b8',
            '\u00b3',
            '\u00ad',
            '\u00ab',
            '\u00a3',
            '\u00a7',
            '\u00a8',
            '\u00a8',
            '\u00af',
            '\u00b4',
            '\u00ac',
            '\u00a5'
        )
    }
}
