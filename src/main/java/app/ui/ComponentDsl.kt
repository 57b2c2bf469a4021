/*
 * Keeps one shared instance of each configuration holder in a process-wide singleton, so code
 * reading ComponentDsl.spidLinkHandler or another field sees whatever an earlier configure call
 * set. Each configure method runs the caller's block on the existing instance and returns that
 * same instance, so repeated calls add to earlier changes instead of replacing the holder. No
 * order is enforced: a reader that runs before configuration sees the holder's initial values.
 */
package app.ui

object ComponentDsl {
    val actionListeners = ActionListeners()
    val intentProvider = IntentProvider()
    /**
     * configurePanel and configureViewFactories work on these fields, whose names differ from
     * their ActivityRouter and DialogLauncher types.
     */
    val panelConfig = ActivityRouter()
    val dataCallbacks = DataCallbacks()
    val viewFactories = DialogLauncher()

    val viewBuilders = ViewBuilders()
    /**
     * dialogFactory and layoutRegistry have no configure method here, so callers change them
     * through the fields directly.
     */
    val dialogFactory = DialogFactory2()
    val layoutRegistry = LayoutRegistry()
    val recyclerConfig = RecyclerConfig()
    val spidLinkHandler = SpidLinkHandler()
    val intentFactoryHolder = IntentFactoryHolder()
    val tabSettings = TabSettings()
    val menuActionConfig = MenuActionConfig()
    val spidConfig = SpidConfig()
    
    /**
     * The block edits the shared holder in place, so anything that already holds a reference to it
     * sees the change too.
     */
    fun configureActionListeners(block: (ActionListeners) -> Unit): ActionListeners {
        actionListeners.apply(block)
        return actionListeners
    }
    
    fun configureIntentProvider(block: (IntentProvider) -> Unit): IntentProvider {
        intentProvider.apply(block)
        return intentProvider
    }
    
    fun configurePanel(block: (ActivityRouter) -> Unit): ActivityRouter {
        panelConfig.apply(block)
        return panelConfig
    }
    
    fun configureDataCallbacks(block: (DataCallbacks) -> Unit): DataCallbacks {
        dataCallbacks.apply(block)
        return dataCallbacks
    }
    
    fun configureViewFactories(block: (DialogLauncher) -> Unit): DialogLauncher {
        viewFactories.apply(block)
        return viewFactories
    }

    fun configureViewBuilders(block: (ViewBuilders) -> Unit): ViewBuilders {
        viewBuilders.apply(block)
        return viewBuilders
    }
    
    fun configureRecycler(block: (RecyclerConfig) -> Unit): RecyclerConfig {
        recyclerConfig.apply(block)
        return recyclerConfig
    }
    
    fun configureSpidLinkHandler(block: (SpidLinkHandler) -> Unit): SpidLinkHandler {
        spidLinkHandler.apply(block)
        return spidLinkHandler
    }
    
    fun configureIntentFactoryHolder(block: (IntentFactoryHolder) -> Unit): IntentFactoryHolder {
        intentFactoryHolder.apply(block)
        return intentFactoryHolder
    }
    
    fun configureTabSettings(block: (TabSettings) -> Unit): TabSettings {
        tabSettings.apply(block)
        return tabSettings
    }
    
    fun configureMenuActions(block: (MenuActionConfig) -> Unit): MenuActionConfig {
        menuActionConfig.apply(block)
        return menuActionConfig
    }
    
    fun configureSpid(block: (SpidConfig) -> Unit): SpidConfig {
        spidConfig.apply(block)
        return spidConfig
    }

}
