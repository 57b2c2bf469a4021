package app.ui

import org.junit.Assert.assertTrue
import org.junit.Before

/** What the SPID screen and form tests share: the replacement server and the session demo1's login leaves. */
abstract class SpidSession : ServerTest(firebase = true) {

    @Before
    fun logIn() {
        assertTrue(logInDemo1() is AuthSuccess)
        AppSession.setUser(UserProfile().apply { id = "demo1" })
        SessionManager.start()
    }
}
