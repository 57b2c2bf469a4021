package app.ui

import android.view.View
import android.view.ViewGroup
import bankserver.BankServer
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.Collections

/** What the SPID screen and form tests share: the replacement server and the session demo1's login leaves. */
abstract class SpidSession {

    private val server = BankServer()

    @Before
    fun logIn() {
        server.usePathsFrom(File("src/main/res/values/strings.xml").toPath())
        server.start(BankServer.DEFAULT_PORT)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.cic_prod.epasal.firebaseinitprovider")
        val results = Collections.synchronizedList(ArrayList<AuthResult>())
        LoginRepository().ide("demo1", "Azerty123", savedUserId = "demo1").observable.subscribe({ results.add(it) }, { results.add(AuthError(it)) })
        await { synchronized(results) { results.any { it is AuthSuccess } } }
        AppSession.setUser(UserProfile().apply { id = "demo1" })
        SessionManager.start()
    }

    @After
    fun stopServer() = server.stop()

    protected fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    protected fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
