/*
 * Default session factory that wraps each SpidLink in a new LinkSession.
 */
package app.ui

/**
 * Standard [LinkSession] provider
 *
 */
object LinkSessionFactory : (SpidLink) -> LinkSession {

    override fun invoke(link: SpidLink): LinkSession {
        return LinkSession(link)
    }

}
