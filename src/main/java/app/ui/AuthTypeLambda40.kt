package app.ui

/**
 * The brand check runs on each call, so the label follows its current result.
 */
class AuthTypeLambda40 : Function0<CharSequence> {
    override fun invoke(): CharSequence {
        return ResourceStrings.getString2(if (FeatureChecks.isAltBrand()) (2131888741 /* value resource reference */) else (2131888740 /* value resource reference */))
    }
}
