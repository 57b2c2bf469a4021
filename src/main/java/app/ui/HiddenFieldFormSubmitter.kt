/*
 * Turns a success carrying an access token into a device request holding the device id, the
 * delivering method, the action and both hidden-field key and value pairs. The result of that
 * request is then checked by ServerKeyHashVerifier. Non-success input passes through.
 */
package app.ui

internal class HiddenFieldFormSubmitter(
    private val method: DeliveringMethod,
    private val action: RequestAction,
    private val inputHiddenKey: String,
    private val inputHiddenValue: String,
    private val backupInputHiddenKey: String,
    private val backupInputHiddenValue: String,
    private val manager: MobileConfirmationManager
) : Function1<AuthResult, ObservableSource<out AuthResult>> {
    
    override fun invoke(result: AuthResult): ObservableSource<out AuthResult> {
        return when (result) {
            is AuthSuccess -> {
                val accessToken = result.response as String
                val deviceId = AuthHelper.getDeviceId()
                val request = DeviceRequest(
                    accessToken, deviceId, method, action, inputHiddenKey, inputHiddenValue,
                    backupInputHiddenKey, backupInputHiddenValue
                )
                
                val transform = ServerKeyHashVerifier(manager)
                
                // map keeps one output per item, so a hash mismatch becomes an AuthError item
                // rather than an error signal.
                request.toObservable()
                    .map(transform)
            }
            else -> {
                Observable.just<AuthResult>(result)
            }
        }
    }
}
