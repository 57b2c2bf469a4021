package app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * Holder of an in-memory cache of request results, keyed by request id.
 */
interface CacheLookup {

    val cache: MemoryCache<RequestId, Any>

    /** Helpers reached from Java as CacheLookup.DefaultImpls. */
    object DefaultImpls {

        /** The drawable drawn at its intrinsic size (at least 1x1) into a new bitmap. */
        @JvmStatic
        fun toBitmap(drawable: Drawable): Bitmap {
            if (drawable is BitmapDrawable && drawable.bitmap != null) {
                return drawable.bitmap.copy(Bitmap.Config.ARGB_8888, true)
            }
            val bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth.coerceAtLeast(1),
                    drawable.intrinsicHeight.coerceAtLeast(1),
                    Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
    }
}
