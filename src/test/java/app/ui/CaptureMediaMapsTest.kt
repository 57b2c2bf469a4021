package app.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.foxit.sdk.PDFViewCtrl
import com.foxit.sdk.common.Library
import com.cyvaren.kmc.kut.utilities.Licensing
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.ImageView
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import org.robolectric.shadows.ShadowDialog
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** G10: barcode scanning, photos and attachments, PDF viewing, document capture, the branch map and radar. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Every row of the screen on it at once; the PDF SDK's native library is loaded as Robolectric loads
// the platform's (a no-op): its call sits in PdfViewPresenter.
@Config(qualifiers = "w400dp-h4000dp", instrumentedPackages = ["app.ui.PdfViewPresenter"])
class CaptureMediaMapsTest : SpidSession() {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun sdks() {
        // ML Kit keeps its context for the process; the PDF and capture SDKs start unlicensed.
        if (runCatching { MlKitContext.getInstance() }.isFailure) {
            Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.cic_prod.epasal.mlkitinitprovider")
        }
        Library.release()
        Licensing.markLicensedForTest(false)
    }

    /** A camera frame: white, with a QR code of [value] in its middle when there is one. */
    private fun frame(value: String?): Bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).also { frame ->
        frame.eraseColor(Color.WHITE)
        value ?: return@also
        val matrix = QRCodeWriter().encode(value, BarcodeFormat.QR_CODE, 116, 116)
        val code = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) code.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        Canvas(frame).drawBitmap(code, 150f - code.width / 2, 150f - code.height / 2, null)
    }

    /** The server's screen [screen], opened from its SPID link (the intent a notification or the news feed builds). */
    private fun open(screen: String, ready: (Activity) -> Boolean): Activity {
        val link = SpidLink("spid/screen", LinkKind.RELATIVE, parameters = hashMapOf("screen" to screen))
        val loading = Robolectric.buildActivity(SpidLinkLoadingActivity::class.java, SpidLink.createIntent(link)).setup().get()
        return start(shadowOf(loading).nextStartedActivity, ready)
    }

    /** Delivers [frame] to the camera until [done] or [rounds] frames have gone. */
    private fun scan(frame: Bitmap, rounds: Int, done: () -> Boolean): Boolean {
        val camera = ProcessCameraProvider.getInstance(app).get()
        repeat(rounds) {
            if (done()) return true
            camera.deliverFrame(frame)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return done()
    }

    /** The bill form's scan button opens the scanner; the code it reads fills the bill reference. */
    @Test
    fun scannedBarcodeFillsTheFormField() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val form = open("bill") { a -> views(a.window.decorView).any { it is Button && it.text == "Scan barcode action" } }
        views(form.window.decorView).filterIsInstance<Button>().single { it.text == "Scan barcode action" }.performClick()
        val request = shadowOf(form).nextStartedActivityForResult
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, request.intent).setup().visible().get()
        assertTrue(scan(frame("FR-2026-000417"), 500) { scanner.isFinishing })
        shadowOf(form).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        ShadowLooper.idleMainLooper()
        assertEquals("FR-2026-000417", views(form.window.decorView).filterIsInstance<EditText>().single { it.id == R.id.spid_technical_input }.text.toString())
    }

    /** Frames without a code are ignored; the code of a frame is read whole. */
    @Test
    fun scannerIgnoresFramesWithoutCode() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, Intent(app, ScannerActivity::class.java)).setup().visible().get()
        assertFalse(scan(frame(null), 40) { scanner.isFinishing })
        assertTrue(scan(frame("IBAN FR76 3000 6000 0112 3456 7890 189"), 500) { scanner.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals("IBAN FR76 3000 6000 0112 3456 7890 189", ScannerActivity.getScannedCode(shadowOf(scanner).resultIntent))
    }

    /** The photo item of the bill form: its pick button's sheet, then the file explorer. */
    private fun pickFile(form: Activity, resultCode: Int, picked: Intent?) {
        views(form.window.decorView).first { it.id == R.id.lisa_form_item_select }.performClick()
        ShadowLooper.idleMainLooper()
        val sheet = ShadowDialog.getLatestDialog()
        var row: View = views(sheet.window!!.decorView).first { it is TextView && it.text == "Explorateur de fichiers" }
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        ShadowLooper.idleMainLooper()
        val request = shadowOf(form).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(form).receiveResult(request.intent, resultCode, picked)
        ShadowLooper.idleMainLooper()
    }

    private fun photoItem(form: Activity): PhotoFormItem =
        ((form as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<FormFragment2>().single()).getAllItems().filterIsInstance<PhotoFormItem>().single()

    /** A file picked for the bill's photo is attached and previewed, and opens full screen; a cancelled pick attaches none. */
    @Test
    fun pickedFileIsAttachedAndPreviewedAndACancelledPickLeavesNone() {
        val form = open("bill") { a -> views(a.window.decorView).any { it.id == R.id.lisa_form_item_select } }
        pickFile(form, Activity.RESULT_CANCELED, null)
        assertEquals(null, photoItem(form).currentValue)
        val file = File(app.filesDir, "bill.png")
        file.outputStream().use { frame("FR-2026-000417").compress(Bitmap.CompressFormat.PNG, 100, it) }
        pickFile(form, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals(file.length().toInt(), photoItem(form).currentValue!!.base64ImageData!!.size)
        assertTrue(views(form.window.decorView).single { it.id == R.id.lisa_form_item_input }.let { (it as ImageView).drawable != null })
        views(form.window.decorView).first { it.id == R.id.lisa_form_item_full_screen }.performClick()
        val preview = start(shadowOf(form).nextStartedActivity) { a -> a.findViewById<ImageView>(R.id.full_screen_image).drawable != null }
        assertEquals("bill.png", preview.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
    }

    private fun pdfPages(activity: Activity) =
        views(activity.window.decorView).filterIsInstance<PDFViewCtrl>().flatMap { views(it) }.count { it is ImageView && it.drawable != null }

    private fun errorShown() = ShadowDialog.getLatestDialog()?.let { dialog ->
        views(dialog.window!!.decorView).any { it is TextView && it.text == "Something went wrong. Please try again." }
    } == true

    /** The statement PDF downloaded from the server shows its pages, one per account, behind the licence check (initialised by the test's own call). */
    @Test
    fun statementPdfShowsItsPages() {
        Library.markInitialisedForTest()
        val statement = open("statement") { a -> pdfPages(a) > 0 }
        assertEquals(2, pdfPages(statement))
    }

    /** The PDF library refuses every key: the code shows its error and no page. */
    @Test
    fun refusedPdfLicenceShowsTheError() {
        val statement = open("statement") { errorShown() }
        assertEquals(0, pdfPages(statement))
    }

    private fun captureView(activity: Activity) = views(activity.window.decorView).filterIsInstance<ImageCaptureView>().firstOrNull()

    private fun openDocumentCapture(): Activity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        return open("document") { a -> captureView(a) != null }
    }

    /** A page captured on the document screen is processed behind the licence check (licensed by the test's own call), accepted and sent to the server. */
    @Test
    fun capturedDocumentIsProcessedAndSent() {
        Licensing.markLicensedForTest(true)
        val screen = openDocumentCapture()
        captureView(screen)!!.deliverFrame(frame("FR-2026-000417"))
        val validate = screen.findViewById<Button>(R.id.spid_technical_scan_validate_scan_button)
        await { validate.isShown }
        validate.performClick()
        var next: Intent? = null
        await { next = shadowOf(screen).nextStartedActivity; next != null }
        val sent = start(next!!) { a -> views(a.window.decorView).any { it is TextView && it.text.startsWith("image_0: JPEG image") } }
        assertEquals("Documents sent", sent.title)
    }

    /** The capture SDK refuses every key: processing the captured page fails and the code shows its error. */
    @Test
    fun unlicensedCaptureShowsTheError() {
        val screen = openDocumentCapture()
        captureView(screen)!!.deliverFrame(frame(null))
        await { errorShown() }
    }
}
