package app.ui

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import bankserver.BankServer
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.Collections

/** What the tests against the replacement server share: the server on its default port and, with [firebase], the manifest's FirebaseInitProvider. */
abstract class ServerTest(private val firebase: Boolean = false) {

    protected val server = BankServer()

    @Before
    fun startServer() {
        // Robolectric creates no manifest provider by itself: this one sets up the push service's default app.
        if (firebase) Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.cic_prod.epasal.firebaseinitprovider")
        server.usePathsFrom(File("src/main/res/values/strings.xml").toPath())
        server.start(BankServer.DEFAULT_PORT)
    }

    @After
    fun stopServer() = server.stop()
}

/** Idles the main looper until [get] gives a value, which it returns; fails after [millis]. */
fun <T> awaitValue(what: String = "result", millis: Long = 10_000, get: () -> T?): T {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        get()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("no $what in $millis ms")
}

/** Idles the main looper until [condition] holds; fails after [millis]. */
fun await(millis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** The first result other than loading that arrives in [results]. */
fun awaitResult(results: List<AuthResult>): AuthResult =
    awaitValue("result", 15_000) { synchronized(results) { results.firstOrNull { it is AuthSuccess || it is AuthError } } }

/** Subscribes to [stream] and waits for its first result other than loading. */
fun firstResult(stream: Observable<out AuthResult>): AuthResult {
    val results = Collections.synchronizedList(ArrayList<AuthResult>())
    stream.subscribe({ results.add(it) }, { results.add(AuthError(it)) })
    return awaitResult(results)
}

/** demo1's identification with [password] through the login repository, which opens the server session. */
fun logInDemo1(password: String = "Azerty123"): AuthResult = firstResult(LoginRepository().ide("demo1", password, savedUserId = "demo1").observable)

/** The server's menu for the session, loaded into the tab bar as the login loads it; its first result other than loading. */
fun loadMenu(): AuthResult {
    val results = Collections.synchronizedList(ArrayList<AuthResult>())
    StreamCache.subscribe(MenuStreamFactory().createMenuStream(null), ResultListener2 { _, r -> results.add(r) })
    return awaitResult(results)
}

/** The login screen, shown. */
fun openLogin(): LoginActivity =
    Robolectric.buildActivity(LoginActivity::class.java).setup().visible().get().also { ShadowLooper.idleMainLooper() }

/** Types [id] and [password] into the new user's form of [activity] and presses its validate button; the form. */
fun submitLogin(activity: LoginActivity, id: String, password: String): PasswordLoginFragment {
    val form = activity.supportFragmentManager.fragments.first().childFragmentManager.fragments.last() as PasswordLoginFragment
    val (idField, passwordField) = form.elements.filterIsInstance<FormItem>()
    type(idField.editText2!!, id)
    type(passwordField.editText2!!, password)
    form.buttons.filterIsInstance<ButtonItem2>().last().button!!.performClick()
    return form
}

/** Types [text] into [field] as a keyboard does: committed at the cursor, after what the field holds. */
fun type(field: EditText, text: String) {
    field.requestFocus()
    field.onCreateInputConnection(EditorInfo())!!.commitText(text, 1)
}

/** [view] and all the views under it. */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
