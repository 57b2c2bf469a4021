package app.ui

/**
 * Headers added to every web-service call when custom headers are on: the app's version code,
 * the media ("AN" for Android) and the web-service version.
 */
class HeaderProvider {

    fun build(): HashMap<String, String> {
        val app = BaseApplication.getInstance()
        return hashMapOf(
            "appVersion" to Logger2.FloatUpdateListener.getVersionCode(app).toString(),
            "_media" to "AN",
            "wsVersion" to app.apiVersion,
        )
    }
}
