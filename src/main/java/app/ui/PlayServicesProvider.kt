package app.ui

import androidx.fragment.app.FragmentActivity

/**
 * A feature backed by Google Play services (attestation, in-app review). A provider overrides the
 * calls it supports; the others report that they are not supported.
 */
interface PlayServicesProvider {

    /** Name of the provider, used for its stream id. */
    val type: String
        get() = javaClass.simpleName

    /** Seconds to wait for a result. */
    val timeout: Long
        get() = DEFAULT_TIMEOUT_SECONDS

    val streamId: String
        get() = type + "_STREAM_ID"

    fun attest2(requestTag: String?, nonce: ByteArray, timeout: Long, onSuccess: (String) -> Unit, onError: (Int?, String?) -> Unit) {
        onError(null, "$type does not support attestation")
    }

    fun requestReview(activity: FragmentActivity, onResult: (Boolean) -> Unit) {
        onResult(false)
    }

    companion object {
        const val DEFAULT_TIMEOUT_SECONDS = 20L
    }
}
