package app.ui

/**
 * Provides an empty subtitle
 */
object EmptySubtitleProvider : () -> String {
    /**
     * Default for SpidConfig.subtitleProvider until a caller assigns its own lambda.
     */
    override fun invoke(): String {
        return ""
    }
}
