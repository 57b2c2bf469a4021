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
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** G10: barcode scanning, photos and attachments, PDF viewing, document capture, the branch map and radar. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h4000dp") // every row of the screen on it at once
class CaptureMediaMapsTest : SpidSession() {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun sdks() {
        // ML Kit keeps its context for the process.
        if (runCatching { MlKitContext.getInstance() }.isFailure) {
            Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.cic_prod.epasal.mlkitinitprovider")
        }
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

    private fun start(intent: Intent, ready: (Activity) -> Boolean): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().visible().get()
        await { ready(activity) }
        return activity
    }

    /** The home screen, opened from its SPID link, then its row [row]. */
    private fun openFromHome(row: String, ready: (Activity) -> Boolean): Activity {
        val link = SpidLink("spid/screen", LinkKind.RELATIVE, parameters = hashMapOf("screen" to "home"))
        val loading = Robolectric.buildActivity(SpidLinkLoadingActivity::class.java, SpidLink.createIntent(link)).setup().get()
        val home = start(shadowOf(loading).nextStartedActivity) { a -> views(a.window.decorView).any { it is RecyclerView && (it.adapter?.itemCount ?: 0) > 0 } }
        views(home.window.decorView).filterIsInstance<BindableItemView>().first { r -> views(r).any { it is TextView && it.text == row } }.performClick()
        var next: Intent? = null
        await { next = shadowOf(home).nextStartedActivity; next != null }
        return start(next!!, ready)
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

    /** J41: the bill form's scan button opens the scanner; the code it reads fills the bill reference. */
    @Test
    fun scannedBarcodeFillsTheFormField() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val form = openFromHome("Pay a bill") { a -> views(a.window.decorView).any { it is Button && it.text == "Scan barcode action" } }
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

}
