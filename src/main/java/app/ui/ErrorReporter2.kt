/*
 * Reports the code, message and nonce through MessageBuilder, then completes the emitter with one
 * empty AuthSuccess; null values are sent as the text "null".
 */
package app.ui

internal class ErrorReporter2(val nonce: String, val emitter: Emitter<AuthResult>) : Function2<Int?, String?, Unit> {

    override fun invoke(code: Int?, message: String?) {
        MessageBuilder.create(ResourceStrings.getString(2131888129))
            .put("code", code.toString())
            .put("message", message ?: "null")
            .put("nonce", nonce)
            .send()
        emitter.onNext(AuthSuccess())
        emitter.onComplete()
    }
}
