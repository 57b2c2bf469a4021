/*
 * Sends an in-app transaction confirmation request built from the request parameters argument and
 * routes its result to ConfirmationResponseHandler. When a unique id is available, the
 * READ_PHONE_STATE permission is requested first, and a refusal closes the host activity instead
 * of sending.
 */
package app.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import com.cic_prod.epasal.R

class TransactionConfirmFragment : DetailFragment() {
    /**
     * Also read by ConfirmationResponseHandler for analytics values; null when the argument is
     * absent or not a HashMap.
     */
    internal val requestParameters:HashMap<String,Any>? by lazy {
        arguments?.getSerializable("EXTRA_REQUEST_PARAMETERS") as? HashMap<String,Any>
    }

    /**
     * Return code 2000 opens OnboardingEnrolmentActivity and gets the free_user_message text;
     * every error reaching the first callback finishes the host activity.
     */
    private val responseHandler : ConfirmationResponseHandler by lazy {
        ConfirmationResponseHandler(
            this,
            ReturnCodeErrorHandler(
                this@TransactionConfirmFragment,
                {fb: ErrorResult ->
                    if (fb.returnCode == 2000)
                        startActivity(Intent(context, OnboardingEnrolmentActivity::class.java))
                    activity?.finish()
                },
                { fb ->
                    fb.returnCode.takeIf { it == 2000 }?.let {
                        getString(R.string.free_user_message)
                    }
                },
                Res.getString2(R.string.api_method_confirm_transaction)
            ),
            ErrorHandler(this, Res.getString2(R.string.return_code_title),
                Res.getString2(R.string.return_code_message))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (MobileConfirmationManager.isUniqueIdMissing().not())
        {
            //request reading phone state permission before sending the request
            FragmentUtils.getAppCompatActivity(this)?.let { componentActivity ->
                PermissionRequester().request(componentActivity,
                    Manifest.permission.READ_PHONE_STATE,
                    Analytics.permissionCallback(context))
            }?.let {
                // The request is sent only when the permission result is confirmed; if no
                // AppCompatActivity is found, the fragment neither sends the request nor finishes
                // the activity.
                it.subscribe { (_, confirmed) ->
                    if (confirmed)
                       sendRequest()
                    else
                        activity?.finish()
                }
            }
        }
        else
            sendRequest()
    }

    private fun sendRequest() {
        val f = MobileConfirmationManager().requestInAppTransaction(context, requestParameters)
        StreamCache.subscribe(f, responseHandler)
    }
}
