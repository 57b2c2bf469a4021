/*
 * Runs the app's request stack against the ServerTest server: the certificate pins answer and the
 * check on it, the XML login answer, its error code and session cookie, a securing answer parsed
 * from a string, and the stream layer with no error callback and with two subscribers of one
 * stream id. Results are taken with firstResult from each request's stream.
 */
package app.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.xml.sax.InputSource
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.io.StringReader
import java.util.Collections

/** The web-service stack (requests, parsers, cookies, stream cache) against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class WebServicesTest : ServerTest(firebase = true) {

    @Test
    fun pinsAnswerParsesAndTheCheckRefusesThem() {
        // The cast fails the test if the first result of the pins request is an error.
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
        val login = logInDemo1() as AuthSuccess
        val user = (login.response as ResultEnvelope).user
        assertEquals("demo1", user.id)
        assertEquals("Alice Martin", user.fullName)
    }

    /** The delivery's transactionId is its own: the Transaction keeps the id it is confirmed with. */
    @Test
    fun securingAnswerKeepsTheTransactionAndDeliveryIdsApart() {
        val xml = "<root><code_retour>0</code_retour><msg_retour></msg_retour><securingRequestResult>" +
            "<Transaction><transactionId>T1</transactionId></Transaction>" +
            "<otpDeliveringResult><delivering><transactionId>D1</transactionId></delivering></otpDeliveringResult>" +
            "</securingRequestResult></root>"
        val answer = SecurityRequestParser().parseResponse(InputSource(StringReader(xml)), null).blockingGet() as SecuringRequestResponse
        val result = answer.securingRequestResult
        // Comparing the pair checks both ids in one assertion: T1 must come from Transaction and
        // D1 from the nested delivering element, though both sit in transactionId tags.
        assertEquals("T1" to "D1", result.transaction.transactionId to result.otpDeliveringResult.delivering.transactionId)
    }

    @Test
    fun wrongPasswordReachesTheErrorPath() {
        val login = logInDemo1("wrong")
        // A wrong password still gets an answer, which ends as an AuthError carrying the server's
        // return code 1000.
        assertEquals(1000, (login as AuthError).returnCode)
    }

    @Test
    fun sessionCookieIsKeptForTheNextRequest() {
        logInDemo1() as AuthSuccess
        // The login leaves SESSIONID in CookieStore for the app's root URL, and the ping that
        // follows must succeed with it.
        assertNotNull(CookieStore.getCookieValue(AppSession.rootUrl, "SESSIONID"))
        assertTrue(firstResult(PingService().observe()) is AuthSuccess)
    }

    /** StreamCache hands on no completer when another stream of the same id has just removed it: the stream still runs. */
    @Test
    fun streamWithoutACompleterStillRuns() {
        val answer = AuthSuccess(null)
        // The error callback is null; the answer must still come through unchanged.
        assertEquals(answer, firstResult(ErrorCallbackOperator.subscribeWithErrorCallback(io.reactivex.Observable.just(answer), null) {}))
    }

    @Test
    fun secondSubscribeSharesTheAnswerWithoutASecondCall() {
        val out = System.out
        val log = ByteArrayOutputStream()
        // The server's log lines are captured from System.out with autoflush on, and the stream is
        // restored in finally even when an assertion fails.
        System.setOut(PrintStream(log, true))
        // Synchronized lists, since the listeners may add from another thread.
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
        // Both subscribers got equal answers, yet the log holds exactly one POST to
        // /callback/time-slots, so the second subscribe for id CALLBACK reused the first call.
        assertEquals(1, Regex("\\[bankserver] POST /callback/time-slots").findAll(log.toString()).count())
    }
}
