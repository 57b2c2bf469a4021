package app.ui

/**
 * Provides an empty title
 */
object EmptyTitleProvider : () -> String {
    /**
     * Default for SpidConfig.titleProvider until a caller assigns its own lambda.
     */
    override fun invoke(): String {
        return ""
    }
}
