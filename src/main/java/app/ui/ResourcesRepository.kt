package app.ui

/**
 * Loads the server resources needed after login: the server menu, whose tabs and feature switches
 * the login's next requests and its home screen read.
 */
class ResourcesRepository {

    /** The menu stream, its service path read through [resources] when given. */
    fun resourcesStream(resources: LoginResources?): ReactiveRequest = MenuStreamFactory().createMenuStream(resources)
}
