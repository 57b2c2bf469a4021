/*
 * The first button's action updates the session with notification turned on.
 */
package app.ui

class AuthStateHandler : OptinFragment() {
    override fun startButton1Intent() = SessionManager.update(notify = true)
}
