package app.ui

import io.reactivex.schedulers.Schedulers

/**
 * The default worker providers: [primaryDefault] for computation (one thread per core),
 * [secondaryDefault] the UI thread that stream results are observed on, [tertiaryDefault] a single
 * thread that runs tasks in order.
 */
object ProviderDefaults {

    @JvmStatic
    fun primaryDefault(): ConfigProvider = Schedulers.computation()

    @JvmStatic
    fun secondaryDefault(): ConfigProvider = DefaultProvider.mainThread

    @JvmStatic
    fun tertiaryDefault(): ConfigProvider = Schedulers.single()
}
