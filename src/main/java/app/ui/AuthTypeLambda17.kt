/*
 * Returns the string resource with this id, looked up on each call.
 */
package app.ui

class AuthTypeLambda17 : Function0<String> {
    override fun invoke(): String {
        return ResourceStrings.getString2(2131887705 /* value resource reference */)
    }
}
