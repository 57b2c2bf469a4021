package app.ui

import android.graphics.PointF
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.widget.ExpandableListView

/**
 * Builds the ping, download, welcome and session request streams and reads the
 * flags of the cached [ConfigState].
 */
class ServiceWorkflows : CachePolicy() {

    fun createPingStream(): ReactiveRequest {
        return ReactiveRequest(
            requestId = RequestId("PING_STREAM_ID"),
            observable = PingService().observe(),
        )
    }

    fun createDownloadStream(url: String): ReactiveRequest {
        return ReactiveRequest(
            requestId = RequestId("DOWNLOAD_FILE_STREAM_ID"),
            observable = DownloadFileService(url).execute(),
        )
    }

    fun createWelcomeWorkflow(): Observable<ResultEvent> =
        UserWelcomeWorkflowService().execute().doOnNext(CookieSaver)

    /**
     * Maps the cached auth result to a [SuccessEvent] holding an [ActionDialogState],
     * or null when none of the flags is set.
     */
    fun createSessionStream(): ReactiveRequest {
        return ReactiveRequest(
            requestId = RequestId(decode(charArrayOf(), MotionEvent.axisFromString("") + 40).intern()),
            observable = createAuthStream().cachedObservable
                .flatMap { event ->
                    when (event) {
                        is SuccessEvent -> {
                            val configState = event.response as? ConfigState
                            if (configState != null) {
                                val nativeLink = configState.buildNativeLink()
                                val parseMfa = nativeLink?.let {
                                    arrayListOf(
                                        PromotionItem(
                                            ResourceStrings.getString2(R.string.firebase_web_host),
                                            it,
                                        ),
                                    )
                                }
                                val statusText = DeviceInfoReporter.buildStatusText(configState)
                                return@flatMap Observable.just(
                                    SuccessEvent(
                                        when {
                                            configState.fourthFlag || configState.secondFlag || configState.firstFlag ->
                                                ActionDialogState(
                                                    title = ResourceStrings.getString2(R.string
                                                        .app_version_name),
                                                    message = statusText,
                                                    spidLink = nativeLink,
                                                    actions = parseMfa,
                                                )
                                            else -> null
                                        },
                                    ),
                                )
                            }
                            return@flatMap null
                        }
                        else -> Unit
                    }
                    return@flatMap Observable.just(event)
                },
        )
    }

    /**
     * Loads the [ConfigState] through the cache.
     */
    fun createAuthStream(): ReactiveRequest {
        return ReactiveRequest(
            requestId = RequestId(decode(charArrayOf(), 76 - AndroidCharacter.getMirror('0').code).intern()),
            observable = loadWithCache(
                RequestId(decode(charArrayOf(), 27 - ExpandableListView.getPackedPositionChild(0L)).intern()),
                DetectionManager().detect(),
                KeyedCacheProvider,
            ),
        )
    }

    fun needsSetup() = isAccountActive ||
        hasPendingUpdate() ||
        isRestricted

    val isAccountActive: Boolean
        get() = (getCacheEntry(
            RequestId(decode(charArrayOf(), 28 - AudioTrack.getMinVolume().compareTo(0.0f)).intern()),
            KeyedCacheProvider,
        ) as? ConfigState)?.fourthFlag ?: false

    private fun hasPendingUpdate(): Boolean =
        (getCacheEntry(
            RequestId(decode(charArrayOf(), 28 - TextUtils.getTrimmedLength("")).intern()),
            KeyedCacheProvider,
        ) as? ConfigState)?.firstFlag ?: false

    val isRestricted: Boolean
        get() = (getCacheEntry(
            RequestId(decode(charArrayOf(), MotionEvent.axisFromString("") + 29).intern()),
            KeyedCacheProvider,
        ) as? ConfigState)?.secondFlag ?: false

    val currentUser: ConfigState?
        get() = getCacheEntry(
            RequestId(decode(charArrayOf(), 28 - PointF.length(0.0f, 0.0f).compareTo(0.0f)).intern()),
            KeyedCacheProvider,
        ) as? ConfigState

    private fun ConfigState.buildNativeLink() =
        when {
            fourthFlag -> {
                if (ResourceStrings.getString2(R.string.error_invalid_search_text).isNotEmpty()) {
                    SpidLink(
                        ResourceStrings.getString2(R.string.error_invalid_search_text),
                        LinkKind.NATIVE,
                    )
                } else {
                    null
                }
            }
            else -> null
        }

    fun getLottieAnimationUrl(lottieName: String): String? {
        if (FeatureChecks.hasCdnUrl()) {
            val cacheEntry = BottomNavigation.helper.findEntry("")
            val permissionDetails: SpidLink? = cacheEntry?.link
            val lottieUrl = StringFormatter.from(R.string.string_android_lottie_url_string)
            lottieUrl.put("url", permissionDetails?.url)
                .put("folderPath", permissionDetails?.parameters?.get("folderPathAndroid").toString())
                .put("lottieName", lottieName)
            return lottieUrl.format().toString()
        }
        return null
    }

    companion object {
        private val ACTIVITIES_TO_BYPASS_DISCONNECTION_IN_BACKGROUND =
            arrayListOf(WebViewActivity::class.java)

        // Keys of the string cipher: the first pair updates the second char of a block, the other pair the first char.
        private const val SECOND_CHAR_KEY_LEFT = '\ua338'
        private const val SECOND_CHAR_KEY_RIGHT = '\u00d0'
        private const val FIRST_CHAR_KEY_LEFT = '\u4baa'
        private const val FIRST_CHAR_KEY_RIGHT = '\u16d2'

        fun getBypassActivities() = ACTIVITIES_TO_BYPASS_DISCONNECTION_IN_BACKGROUND

        /** Deciphers [encoded] two chars at a time in 16 rounds and keeps the first [length] chars. */
        private fun decode(encoded: CharArray, length: Int): String {
            synchronized(CipherState.lock) {
                val decoded = CharArray(encoded.size)
                CipherState.index = 0
                val block = CharArray(2)
                while (CipherState.index < encoded.size) {
                    block[0] = encoded[CipherState.index]
                    block[1] = encoded[CipherState.index + 1]
                    var sum = 58224
                    for (round in 0 until 16) {
                        block[1] = (block[1].code - (((block[0].code + sum) xor
                            ((block[0].code shl 4) + SECOND_CHAR_KEY_LEFT.code)) xor
                            ((block[0].code ushr 5) + SECOND_CHAR_KEY_RIGHT.code))).toChar()
                        block[0] = (block[0].code - (((block[1].code + sum) xor
                            ((block[1].code shl 4) + FIRST_CHAR_KEY_LEFT.code)) xor
                            ((block[1].code ushr 5) + FIRST_CHAR_KEY_RIGHT.code))).toChar()
                        sum -= 40503
                    }
                    decoded[CipherState.index] = block[0]
                    decoded[CipherState.index + 1] = block[1]
                    CipherState.index += 2
                }
                return String(decoded, 0, minOf(length, decoded.size))
            }
        }
    }
}
