package app.ui

import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.util.Collections

/** The web-service stack (requests, parsers, cookies, stream cache) against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class WebServicesTest {

    private val server = BankServer().apply {
        usePathsFrom(File("src/main/res/values/strings.xml").toPath())
        start(BankServer.DEFAULT_PORT)
    }

    /** Robolectric creates no manifest provider by itself: this one sets up the push service's default app. */
    @Before
    fun createFirebaseInitProvider() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.cic_prod.epasal.firebaseinitprovider")
    }

    @After
    fun stopServer() = server.stop()

    /** Subscribes, idling the main looper until a result other than loading arrives. */
    private fun firstResult(stream: Observable<out AuthResult>): AuthResult {
        val results = Collections.synchronizedList(ArrayList<AuthResult>())
        stream.subscribe({ results.add(it) }, { results.add(AuthError(it)) })
        return awaitResult(results)
    }

    private fun awaitResult(results: List<AuthResult>): AuthResult {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            synchronized(results) { results.firstOrNull { it is AuthSuccess || it is AuthError } }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no result in 15 s: $results")
    }

    @Test
    fun pinsAnswerParsesAndTheCheckRefusesThem() {
        val pins = firstResult(CertificatePinningService(0, "alea1", false).execute()) as AuthSuccess
        val result = pins.response as CertificatePinsResult
        assertNotNull(result.bankHostnameSpki)
        assertNotNull(result.signedHash)
        // Not signed by an embedded key: verifyLicense gives no verdict, so nothing is pinned or cleared.
        val check = firstResult(PinSource().fetchPinData().observable) as AuthSuccess
        assertNull((check.response as OptionalFlag).value)
    }

    @Test
    fun passwordLoginIsReadByTheXmlParser() {
        val login = firstResult(LoginRepository().ide("demo1", "Azerty123", savedUserId = "demo1").observable) as AuthSuccess
        val user = (login.response as ResultEnvelope).user
        assertEquals("demo1", user.id)
        assertEquals("Alice Martin", user.fullName)
    }

    @Test
    fun wrongPasswordReachesTheErrorPath() {
        val login = firstResult(LoginRepository().ide("demo1", "wrong", savedUserId = "demo1").observable)
        assertEquals(1000, (login as AuthError).returnCode)
    }

    @Test
    fun sessionCookieIsKeptForTheNextRequest() {
        firstResult(LoginRepository().ide("demo1", "Azerty123", savedUserId = "demo1").observable) as AuthSuccess
        assertNotNull(CookieStore.getCookieValue(AppSession.rootUrl, "SESSIONID"))
        assertTrue(firstResult(PingService().observe()) is AuthSuccess)
    }

    @Test
    fun secondSubscribeSharesTheAnswerWithoutASecondCall() {
        val out = System.out
        val log = ByteArrayOutputStream()
        System.setOut(PrintStream(log, true))
        val results = Collections.synchronizedList(ArrayList<AuthResult>())
        val again = Collections.synchronizedList(ArrayList<AuthResult>())
        try {
            StreamCache.subscribe(ScheduleRequests().createScheduleStream("CALLBACK"), ResultListener2 { _, r -> results.add(r) })
            StreamCache.subscribe(ScheduleRequests().createScheduleStream("CALLBACK"), ResultListener2 { _, r -> again.add(r) })
            assertTrue(awaitResult(results) is AuthSuccess)
            assertEquals(awaitResult(results), awaitResult(again))
        } finally {
            System.setOut(out)
        }
        assertEquals(1, Regex("\\[bankserver] POST /callback/time-slots").findAll(log.toString()).count())
    }
}
