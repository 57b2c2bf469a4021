package app.ui

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric

/** What the SPID screen and form tests share: the replacement server and the session demo1's login leaves. */
abstract class SpidSession : ServerTest(firebase = true) {

    @Before
    fun logIn() {
        assertTrue(logInDemo1() is AuthSuccess)
        AppSession.setUser(UserProfile().apply { id = "demo1" })
        SessionManager.start()
    }

    /** Starts the screen [intent] names, shown, and waits until [ready]. */
    protected fun start(intent: Intent, ready: (Activity) -> Boolean): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().visible().get()
        await { ready(activity) }
        return activity
    }
}
