// Replaces CameraX's preview view: shows the frames of a bound Preview use case.
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ImageView(context, attrs, defStyle) {

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    val surfaceProvider = Preview.SurfaceProvider { frame: Bitmap, rotationDegrees: Int ->
        post {
            setImageBitmap(frame)
            rotation = rotationDegrees.toFloat()
        }
    }
}
