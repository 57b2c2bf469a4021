package app.ui

import android.os.Bundle

/**
 * Holds the feature routers of the optional modules registered at application start, one per
 * [ModuleType]; registering a type again replaces its router.
 */
object ModuleRegistry {

    /** A module's router together with the type it serves. */
    class Module(val type: ModuleType, val router: FeatureRouter)

    private val modules = LinkedHashMap<ModuleType, FeatureRouter>()

    @JvmStatic
    @Synchronized
    fun register(module: Module) {
        modules[module.type] = module.router
    }

    /** Hands the action to every registered module, in registration order. */
    @JvmStatic
    fun dispatch(action: FeatureAction, details: Bundle?) {
        val routers = synchronized(this) { modules.values.toList() }
        routers.forEach { it.processFeature(action, details) }
    }
}
