/*
 * Returns the string resource with this id, looked up on each call.
 */
package app.ui

class AuthTypeLambda24 : Function0<String> {
    override fun invoke(): String {
        return ResourceStrings.getString2(2131887713 /* value resource reference */)
    }
}
