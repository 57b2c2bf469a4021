/*
 * Prepares the form from the config, then runs each registered binder on it.
 */
package app.ui

private val binders by lazy {
    listOf(
        SpidBinder()
    )
}

fun bindAll(config: AppConfig) {
    FormPreparer.prepareForm(config)
    binders.forEach { binder ->
        binder.bind(config)
    }
}
