package app.ui

/**
 * Unlike its siblings, this one calls toString() and uses another appname resource.
 */
class AuthTypeLambda37 : Function0<CharSequence> {
    override fun invoke(): CharSequence {
        return StringFormatter.Companion.create(2131888742 /* value resource reference */).arg("appname", ResourceStrings.getString2(2131887259 /* value resource reference */)).toString()
    }
}
