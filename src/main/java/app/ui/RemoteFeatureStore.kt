package app.ui

/**
 * Function codes the server enabled for the session user, read once and kept until [clear].
 */
object RemoteFeatureStore {

    private var codes: Set<String>? = null

    @JvmStatic
    fun isEnabled(code: String): Boolean {
        val enabled = codes ?: (AppSession.getUser()?.functionCodes?.toSet() ?: emptySet())
        codes = enabled
        return code in enabled
    }

    /** Forgets the codes read, so the next check reads the session user again. */
    @JvmStatic
    fun clear() {
        codes = null
    }
}
