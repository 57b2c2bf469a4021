package app.ui

/**
 * Optional modules that the application registers at start when their feature flag is on.
 */
enum class ModuleType {
    LYF_PAY,
    INSURANCE,
}
