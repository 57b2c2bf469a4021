package app.ui

/**
 * Gathers the objects the screens depend on once the launcher asks for them: the session
 * manager, the preference store and the connected network client.
 */
class AppDependencyProvider {

    lateinit var session: SessionManager
        private set
    lateinit var preferences: AppPreferences
        private set
    lateinit var networkClient: NetworkClient
        private set

    fun init(app: BaseApplication) {
        session = app.coreConfig
        preferences = AppPreferences.getInstance() ?: AppPreferences.createInstance()
        networkClient = app.createNetworkClient().also { it.connect() }
    }
}
