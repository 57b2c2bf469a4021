/*
 * A full-screen viewer for one image given by a Uri in the launch intent. createIntent packs the
 * Uri into a Bundle for the base class's intent builder, and onCreate reads it back lazily. A
 * one-shot pre-draw listener waits until the ImageView has been measured, then decodes the image
 * downsampled to roughly the view's size. The toolbar shows the file name from the Uri path and
 * finishes the activity when its navigation icon is tapped.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.cic_prod.epasal.R
import java.io.File

class ImagePreviewActivity : SingleFragmentActivity5(R.layout.lisa_image_preview_layout) {
    @Suppress("DEPRECATION")
    private val imageUri: Uri? by lazy { intent.getParcelableExtra<Uri>(EXTRA_IMAGE_URI) }

    companion object ImagePreviewIntents {
        private const val EXTRA_IMAGE_URI = "IMAGE_URI_EXTRA"

        fun createIntent(imageUri: Uri?): Intent = SingleFragmentActivity5.createIntent(App.getContext(), ImagePreviewActivity::class.java,
                putParcelable(Bundle(), EXTRA_IMAGE_URI, imageUri))

        /**
         * Returns the bundle itself so the call can be nested inside createIntent.
         */
        private fun putParcelable(bundle: Bundle, key: String, value: Parcelable?): Bundle =
            bundle.apply { putParcelable(key, value) }
    }

    /** Shows the image at [uri], decoded at no more than this view's measured size. */
    private fun ImageView.loadImage(context: Context, uri: Uri?) {
        // A null uri leaves the view unchanged.
        uri ?: return
        // The first pass reads only the image dimensions into outWidth and outHeight and allocates
        // no pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Doubles the sample while the image, halved once more, would still cover the view in both
        // directions. Example: a 4000x3000 image in a 1000x800 view gives sample 2, because
        // 4000/4=1000 fits but 3000/4=750 is less than 800. An unmeasured view (width or height 0)
        // keeps sample 1.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height && width > 0 && height > 0) {
            sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        // Opens a second stream because the first was consumed by the bounds pass. A null decode
        // result or null stream clears the view.
        setImageBitmap(context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lisa_image_preview_layout)
        findViewById<ImageView>(R.id.full_screen_image)?.apply {
            val view = this
            val observer = viewTreeObserver
            // loads the image once the view has been measured
            observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself on the first call so the image is decoded only
                    // once. If the captured observer is no longer alive, the view's current
                    // observer is used instead.
                    if (observer.isAlive) {
                        observer.removeOnPreDrawListener(this)
                    } else {
                        view.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    view.loadImage(view.context, imageUri)
                    // Returning true lets this frame draw.
                    return true
                }
            })
        }
        findViewById<Toolbar>(R.id.toolbar)?.apply {
            // Uses the last segment of the Uri path, e.g. "/a/b/photo.jpg" gives "photo.jpg". The
            // title is left unchanged when the path is null.
            imageUri?.path?.let { title = File(it).name }
            setNavigationOnClickListener { finish() }
        }
    }
}
