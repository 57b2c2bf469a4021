package app.ui

/**
 * Identification response holding the identified user.
 */
class ResultEnvelope : ResponseWrapper<UserProfile>() {

    val user: UserProfile
        get() = objects

    val code: Int
        get() = returnCode

    val message: String?
        get() = returnMessage
}
