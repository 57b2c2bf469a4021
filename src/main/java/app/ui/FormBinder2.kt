package app.ui

/**
 * Binds a shown SPID screen to its response once its view exists: the layout registry's action
 * step runs on the screen's view (form preparation and card binders), and on a form every input
 * is hooked to the form's dynamic loader.
 */
object FormBinder2 {

    fun bind(form: FormFragment2, view: AppConfig?) {
        bindResponse(form, view)
        form.formAction?.let { loader -> form.getInputItems().forEach { loader.requestLoad(it) } }
    }

    fun bindResponse(screen: SpidResponseHolder, view: AppConfig?) {
        val response = screen.spidResponse ?: return
        view?.let { ComponentDsl.layoutRegistry.onAction(it, response) }
    }
}
