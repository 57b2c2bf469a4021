/*
 * Runs a detection check inside an Rx Observable with a 5-second timeout, and replaces any failure
 * with a default DetectionState. Each emitted state then goes through logEnvironment and
 * reportFailure before being wrapped in AuthSuccess. Environment logging writes flags to
 * AnalyticsTracker. Failure reporting sends a formatted message to Logger only when a detection
 * flag is set. The companion decodes char arrays into analytics keys under a shared lock.
 */
package app.ui

import android.graphics.Color
import android.view.ViewConfiguration
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class DetectionManager {
    /**
     * Emits one AuthResult. onErrorResumeNext turns every upstream error, timeouts included, into
     * the success path. Exceptions thrown inside map come after that operator, so they still reach
     * the subscriber.
     */
    fun detect(): Observable<AuthResult> {
        System.currentTimeMillis()
        return Observable.fromCallable { createDetection() }
            .timeout(5000L, TimeUnit.MILLISECONDS)
            .doOnError { throwable ->
                if (throwable is TimeoutException) {
                    // Only timeouts record this event; other errors skip it but still fall through
                    // to the fallback.
                    showErrorDialog()
                }
            }.onErrorResumeNext { throwable: Throwable ->
                Observable.just(DetectionState())
            }.map { detectionState ->
                logEnvironment(detectionState)
                reportFailure(detectionState)
                AuthSuccess(detectionState)
            }
    }

    private fun createDetection(): DetectionState {
        return DetectionFactory().create()
    }

    /**
     * Records an analytics event and displays nothing; the second and third arguments are the same
     * resource.
     */
    private fun showErrorDialog() {
        AnalyticsTracker.trackEvent(
            Res.getString2(2131887140),
            Res.getString2(2131887142),
            Res.getString2(2131887142)
        )
    }

    /**
     * Logs only when at least one flag is set. Text and details are picked by priority: primary,
     * then noAuth, then other. For example, noAuth and other both true selects noAuthDetails. When
     * only noVersionName is set, the last resource id is used and the details are empty.
     */
    private fun reportFailure(detection: DetectionState) {
        val detectionNoAuth = detection.isNoAuth()
        val detectionNoVersionName = detection.isNoVersionName()
        if (detection.isPrimaryDetected() || detectionNoAuth || detectionNoVersionName || detection.isOtherDetected()) {
            val impact = StringFormatter.from(2131889528)
                .format(
            "detection", Res.getString2((if(detection.isPrimaryDetected()) 2131889529 else
                if(detection.isNoAuth()) 2131889530 else if(detection.isOtherDetected()) 2131889527 else 2131889531)
                   ))
                .build()
                .toString()
            val stackTrace =  if(detection.isPrimaryDetected()){
                detection.primaryDetails()
            }else{
                if (detection.isNoAuth()){
                    detection.noAuthDetails()
                }else{
                    if (detection.isOtherDetected()) detection.otherDetails() else ""
                }
            }
            // Never thrown; it carries the details both inside the message text and as the logged
            // throwable.
            val exeception = Exception(stackTrace)

           Logger.log(
                "$impact \n ${exeception.message}",LogLevel.INFO,exeception)
        }
    }

    /**
     * Writes four parameters; the two detection flags are stored as "true" or "false" strings.
     */
    private fun logEnvironment(detection: DetectionState) {
        AnalyticsTracker.putParam(CANAL_NAME, CANAL_VALUE)
        AnalyticsTracker.putParam(
            decryptString(
                charArrayOf('\u794b', '\u6e92', '\u0b67', '\ub2ff', '\u412d', '\u170b', '\u1b89', '\ue9a8', '\u87d5', '\u7e47'),
                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 9
            ).intern(),
            detection.isNoAuth().toString()
        )
        AnalyticsTracker.putParam(
            decryptString(
                charArrayOf('\u794b', '\u6e92', '\u0b67', '\ub2ff', '\u9b46', '\u37f2', '\u36b1', '\u4f35', '\u9875',
                    '\ua586', '\u9a4b', '\ud144', '\ua651', '\u7576'),
                Color.blue(0) + 13
            ).intern(),
            detection.isPrimaryDetected().toString()
        )
        AnalyticsTracker.putParam(KEY_ENV, AppConfig.getEnvironment())
    }

    companion object {

        private const val KEY0 = '\u8da5'
        private const val KEY1 = '\u53f6'
        private const val KEY2 = '\u3c03'
        private const val KEY3 = '\u0933'

        // Decodes an encoded char array pair by pair and keeps the first `length` chars
        private fun decryptString(data: CharArray, length: Int): String {
            // The lock is needed because StringDecoder.index is a shared cursor that concurrent
            // calls would otherwise interleave.
            synchronized(StringDecoder.lock) {
                val decoded = CharArray(data.size)
                StringDecoder.index = 0
                val temp = CharArray(2)
                // Consumes two chars per pass, so data.size must be even or data[index + 1]
                // throws; a 10-char array takes 5 passes.
                while (StringDecoder.index < data.size) {
                    temp[0] = data[StringDecoder.index]
                    temp[1] = data[StringDecoder.index + 1]
                    var sum = 0xe370
                    // Sixteen rounds update temp[1] first, then temp[0] using the new temp[1], so
                    // swapping these steps changes the output.
                    for (i in 0 until 16) {
                        temp[1] =
                            (temp[1].code - ((temp[0].code + sum) xor ((temp[0].code shl 4) + KEY0.code) xor ((temp[0].code ushr 5) + KEY1.code))).toChar()
                        temp[0] =
                            (temp[0].code - ((temp[1].code + sum) xor ((temp[1].code shl 4) + KEY2.code) xor ((temp[1].code ushr 5) + KEY3.code))).toChar()
                        sum -= 0x9e37
                    }
                    decoded[StringDecoder.index] = temp[0]
                    decoded[StringDecoder.index + 1] = temp[1]
                    StringDecoder.index += 2
                }
                // Requires length ≤ data.size; decoded chars past length are dropped.
                return String(decoded, 0, length)
            }
        }

        const val CANAL_NAME = "canal"
        const val CANAL_VALUE = "APPS"
        const val KEY_ENV = "environnement"
    }

}
