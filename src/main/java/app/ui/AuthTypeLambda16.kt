/*
 * Returns the string resource with this id, looked up on each call.
 */
package app.ui

class AuthTypeLambda16 : Function0<CharSequence> {
    override fun invoke(): CharSequence {
        return ResourceStrings.getString2(2131888762 /* value resource reference */)
    }
}
