/*
 * A transparent SurfaceView drawn above the camera preview that marks a centred scan window. It
 * draws a border, a horizontal laser line through the window's middle and a translucent mask over
 * everything outside it. The window is recomputed on every layout and redrawn whenever the surface
 * changes. computeScanRect applies the same geometry to any size through ScanOverlay. Colors come
 * from the ScanOverlayView styled attributes, with built-in defaults.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

class ScanOverlayView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
        SurfaceView(context, attributeSet, defStyleAttr, defStyleRes), ScanOverlay {
    private val borderPaint = Paint().also {
        it.style = Paint.Style.STROKE
        it.strokeWidth = 5F
    }
    private val laserPaint = Paint().also {
        it.style = Paint.Style.FILL
        it.strokeWidth = 5F
    }
    private val maskPaint = Paint().also {
        it.style = Paint.Style.FILL
    }
    /**
     * The window for this view's own size. onLayout keeps it current and drawOverlay reads it.
     */
    private val scanRect = Rect()

    override fun computeScanRect(width: Int, height: Int) = Rect().also { it.computeRect(width, height) }

    /**
     * Width is two thirds and height is half of the shorter side, centred. Example: 1080x1920
     * gives size 1080, left 540-360=180, right 900, top 960-270=690, bottom 1230.
     */
    private fun Rect.computeRect(width: Int, height: Int) {
        val size = if (width > height) height else width
        left = width / 2 - size / 3
        right = width / 2 + size / 3
        top = height / 2 - size / 4
        bottom = height / 2 + size / 4
    }

    private fun loadColors(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Attributes that are not set fall back to the default colors, and the array is recycled
        // once read.
        context.obtainStyledAttributes(
                attrs,
                R.styleable.ScanOverlayView,
                defStyleAttr, defStyleRes)
                .let { array ->
                    borderPaint.color = array.getColor(R.styleable.ScanOverlayView_borderColor, Color.parseColor("#ffafed44"))
                    laserPaint.color = array.getColor(R.styleable.ScanOverlayView_laserColor, Color.parseColor("#ffcc0000"))
                    maskPaint.color = array.getColor(R.styleable.ScanOverlayView_maskColor, Color.parseColor("#60000000"))
                    array.recycle()
                }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Uses the view's own size taken from its layout bounds.
        scanRect.computeRect(right - left, bottom - top)
    }

    fun drawOverlay() {
        // lockCanvas returns null when the surface is not ready, and then nothing is drawn.
        holder.lockCanvas()?.let { canvas ->
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            canvas.drawLine(scanRect.left.toFloat(), scanRect.exactCenterY(), scanRect.right.toFloat(), scanRect.exactCenterY(), laserPaint)
            canvas.drawRect(scanRect, borderPaint)

            // Four bands cover the area outside the window: full-width strips above and below it,
            // and side strips spanning its top to bottom.
            canvas.drawRect(Rect(0, 0, canvas.width, scanRect.top), maskPaint)
            canvas.drawRect(Rect(0, scanRect.top, scanRect.left, scanRect.bottom), maskPaint)
            canvas.drawRect(Rect(scanRect.right, scanRect.top, canvas.width, scanRect.bottom), maskPaint)
            canvas.drawRect(Rect(0, scanRect.bottom, canvas.width, canvas.height), maskPaint)
            holder.unlockCanvasAndPost(canvas)
        }
    }

    init {
        loadColors(attributeSet, defStyleAttr, defStyleRes)
        // Together with the media-overlay order, this places the surface above other media
        // surfaces, such as a camera preview, while keeping it below the window itself.
        z = 100F
        setZOrderMediaOverlay(true)
        holder.apply {
            // A transparent format lets the unmasked window show whatever is beneath the surface.
            setFormat(PixelFormat.TRANSPARENT)
            addCallback(object : SurfaceHolder.Callback {
                // Redraws on every size or format change, which first happens after the surface is
                // created.
                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    drawOverlay()
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                }

                override fun surfaceCreated(holder: SurfaceHolder) {
                }
            })
        }
    }
}
