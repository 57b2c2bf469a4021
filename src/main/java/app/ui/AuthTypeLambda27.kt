/*
 * Returns the string resource with this id, looked up on each call.
 */
package app.ui

class AuthTypeLambda27 : Function0<CharSequence> {
    override fun invoke(): CharSequence {
        return ResourceStrings.getString2(2131888753 /* value resource reference */)
    }
}
