/*
 * Wraps the string in one AuthSuccess and completes the emitter right after it.
 */
package app.ui

internal class StringEmitter(private val emitter: Emitter<AuthResult>) : Function1<String, Unit> {
    
    override fun invoke(s: String){
        
        emitter.onNext(AuthSuccess(s))
        emitter.onComplete()
    }
}
