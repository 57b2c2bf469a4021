package app.ui

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * The change-password step of the login workflows: started for a result with the login response,
 * which comes back without that step once it is done.
 */
object LoginRequests {

    private const val REQUEST_CHANGE_PASSWORD = 108
    const val EXTRA_LOGIN_RESPONSE = "EXTRA_LOGIN_RESPONSE"

    /** The response waiting for the change-password screen to close. */
    private var pendingResponse: StartupState? = null

    fun changePasswordIntent(loginResponse: StartupState?): Intent =
            PasswordChangeActivity.createIntent().putExtra(EXTRA_LOGIN_RESPONSE, loginResponse)

    fun startChangePassword(fragment: Fragment, loginResponse: StartupState?) {
        pendingResponse = loginResponse
        fragment.startActivityForResult(changePasswordIntent(loginResponse), REQUEST_CHANGE_PASSWORD)
    }

    fun isChangePasswordRequest(requestCode: Int): Boolean = requestCode == REQUEST_CHANGE_PASSWORD

    /**
     * The login response to go on with: the one returned by the screen, else the one it was
     * started with, in both cases without the change-password step.
     */
    fun loginResponseFrom(data: Intent?): StartupState? {
        val response = data?.getSerializableExtra(EXTRA_LOGIN_RESPONSE) as? StartupState ?: pendingResponse
        pendingResponse = null
        return response?.copy(loginWorkflows = response.loginWorkflows?.filterTo(ArrayList()) { it != WorkflowType.CHANGE_PASSWORD })
    }
}
