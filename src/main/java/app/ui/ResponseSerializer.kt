package app.ui

/**
 * Marks the Gson type adapters of the app's own response classes (see [ResponseTypeAdapter]).
 */
interface ResponseSerializer
