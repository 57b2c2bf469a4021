/*
 * Requests a SafetyNet attestation for the given nonce using the web API key. It passes the JWS
 * result to onSuccess, or the API status code and message to onError.
 */
package app.ui

import app.ui.ResourceStrings.getString
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.safetynet.SafetyNet
import java.lang.Exception

class SafetyNetAttester : PlayServicesProvider {

    override val type: String
        get() = "SAFETYNET"

    override val timeout: Long
        get() = 20L

    override val streamId: String
        get() = "SAFETYNET_STREAM_ID"

    override fun attest2(requestTag: String?, nonce: ByteArray, timeout: Long, onSuccess: (String) -> Unit, onError: (Int?, String?) -> Unit) {
            SafetyNet.getClient(Res.getPrimaryResources()).attest(
                    nonce, getString(R.string.web_api_key))
                    .addOnSuccessListener { response ->
                        onSuccess(response.jwsResult)
                    }
                    .addOnFailureListener { e ->
                        handleError(onError, e)
                    }
    }

    /**
     * A failure that is not an ApiException reaches onError as (null, null).
     */
    private fun handleError(onError: (Int?, String?) -> Unit, e: Exception) {
        val apiException = (e as? ApiException)
        onError(apiException?.statusCode, apiException?.message)
    }
}
