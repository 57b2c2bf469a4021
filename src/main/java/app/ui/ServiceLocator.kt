/*
 * Holds four ConfigProvider slots that configure sets together; because they are lateinit, reading
 * one before configure or reset throws.
 */
package app.ui

object ServiceLocator {
    lateinit var primary: ConfigProvider

    /**
     * Without this name the property getter would clash on the JVM with the getSecondary()
     * function below.
     */
    @get:JvmName("secondaryProvider")
    lateinit var secondary: ConfigProvider
        private set

    lateinit var tertiary: ConfigProvider

    lateinit var quaternary: ConfigProvider
        private set

    /**
     * JvmOverloads lets Java callers pass only the leading providers, and the omitted ones take
     * their defaults.
     */
    @JvmOverloads
    fun configure(
        primary: ConfigProvider = ProviderDefaults.primaryDefault(),
        secondary: ConfigProvider = ProviderDefaults.secondaryDefault(),
        tertiary: ConfigProvider = ProviderDefaults.tertiaryDefault(),
        quaternary: ConfigProvider = DefaultProvider.quaternaryDefault()
    ) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
    }

    /** Computation work runs on the primary provider. */
    val computation: ConfigProvider
        get() = primary

    fun getSecondary(): ConfigProvider = secondary

    fun getSecondaryScheduler(): ConfigProvider = secondary

    /** Back to the default providers; the application calls this before configuring its own. */
    fun reset() {
        configure()
    }
}
