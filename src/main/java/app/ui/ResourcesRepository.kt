package app.ui

/**
 * Loads the server resources needed after login: the server menu, whose tabs and feature switches
 * the login's next requests and its home screen read.
 */
class ResourcesRepository {

    /** The menu stream, its service path read through [resources] when given. */
    fun resourcesStream(resources: LoginResources?): ReactiveRequest = MenuStreamFactory().createMenuStream(resources)

    /** [result] once the menu has loaded, for the logins that skip the post-login requests: their home screen reads the menu too. */
    fun withMenu(resources: LoginResources?, result: AuthResult): Observable<AuthResult> =
        resourcesStream(resources).observable.flatMap { fv: AuthResult -> Observable.just(if (fv is AuthSuccess) result else fv) }
}
