package app.ui

object ServiceLocator {
    lateinit var primary: ConfigProvider

    lateinit var secondary: ConfigProvider
        private set

    lateinit var tertiary: ConfigProvider

    lateinit var quaternary: ConfigProvider
        private set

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
}
