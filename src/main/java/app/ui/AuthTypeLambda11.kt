/*
 * Builds text from this resource, filling its appname placeholder with the app's name resource.
 */
package app.ui

class AuthTypeLambda11 : Function0<CharSequence> {
    override fun invoke(): CharSequence {
        return StringFormatter.Companion.create(2131888765 /* value resource reference */).arg("appname", ResourceStrings.getString2(com.cyvaren.R.string.app_name)).build()
    }
}
