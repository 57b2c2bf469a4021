package app.ui

internal class ClientStateStorer(private val uniqueId: String, private val resources: StringResolver) : Function1<AuthResult, ObservableSource<out AuthResult>>,
        io.reactivex.functions.Function<AuthResult, ObservableSource<out AuthResult>> {
    /** The same step for the stream operators, which take it as the reactive library's function (see EncryptedRegistrationSender). */
    override fun apply(result: AuthResult): ObservableSource<out AuthResult> = invoke(result)

    override fun invoke(result: AuthResult): ObservableSource<out AuthResult> = when (result) {
        is AuthSuccess -> {
            // On success the auth client state cookie is stored before the captcha token is
            // requested; other results pass through.
            MobileConfirmationManager.storeAuthState(uniqueId, CookieStore.getCookieValue(
                ResourceStrings.getString(2131889301), "auth_client_state"))
            // LoginRepository has no resource-bound form; the captcha stream needs no resources.
            LoginRepository().retrieveCaptchaTokenStream().observable
        }
        else -> Observable.just<AuthResult>(result)
    }
}
