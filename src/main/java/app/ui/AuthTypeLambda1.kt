/*
 * Returns the string resource with this id, looked up on each call.
 */
package app.ui

class AuthTypeLambda1 : Function0<CharSequence> {
    override fun invoke(): CharSequence {
        return ResourceStrings.getString2(2131888747 /* value resource reference */)
    }
}
