package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Static class which provides helper methods related with Canvas interaction
 */
object CanvasHelper {
    /**
     * Returns the given canvas if it already is a [RoundedCanvas], else a new one.
     *
     * @param canvas
     * @param width
     * @param height
     * @param paint
     * @return a [RoundedCanvas] instance
     */
    fun obtainRoundedCanvas(
        canvas: Canvas?, width: Int, height: Int, paint: Paint
    ): RoundedCanvas {
        // Reusing an existing RoundedCanvas avoids allocating a bitmap on every call.
        if (canvas is RoundedCanvas) return canvas

        return createBitmapCanvas(canvas, width, height, paint)
    }

    /**
     * Creates a bitmap of the given size, draws it on the given [Canvas] with the given [Paint]
     * and returns a [RoundedCanvas] over it
     * @param canvas
     * @param width
     * @param height
     * @param paint the paint to draw the bitmap with
     * @return a [RoundedCanvas] instance
     */
    private fun createBitmapCanvas(
        canvas: Canvas?, width: Int, height: Int, paint: Paint
    ): RoundedCanvas {
        // width and height must be positive or createBitmap throws. ARGB_8888 uses 4 bytes per
        // pixel, so 200 × 100 takes 80,000 bytes.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // With a null canvas, only the bitmap-backed canvas is returned.
        canvas?.drawBitmap(bitmap, 0f, 0f, paint)

        return RoundedCanvas(bitmap)
    }

    /**
     * Provides a custom canvas that draws every rectangle as a rounded one, with the rounded
     * corners chosen by the corner provider.
     */
    class RoundedCanvas(bitmap: Bitmap) : Canvas(bitmap) {
        // Holder for the corner type
        private var cornerProvider: CornerTypeList<CornerPosition>? = null
        // Top radius float array
        private val topRadii =
            floatArrayOf(300f, 300f, 300f, 300f, 0f, 0f, 0f, 0f)
        // Bottom radius float array
        private val bottomRadii =
            floatArrayOf(0f, 0f, 0f, 0f, 300f, 300f, 300f, 300f)
        // No radius float array(0)
        private val noRadii =
            floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        // All corners radius float array
        private val fullRadii =
            floatArrayOf(300f, 300f, 300f, 300f, 300f, 300f, 300f, 300f)

        /**
         * Sets a corner provider for the progress bars
         *
         * @param cornerProvider the corner provider
         */
        fun setCornerProvider(cornerProvider: CornerTypeList<CornerPosition>?) {
            this.cornerProvider = cornerProvider
        }

        /**
         * Both this and the float overload route to the RectF overload, so every rectangle gets
         * the rounded treatment.
         */
        override fun drawRect(r: Rect, paint: Paint) {
            drawRect(
                RectF(
                    r.left.toFloat(),
                    r.top.toFloat(),
                    r.right.toFloat(),
                    r.bottom.toFloat()
                ),
                paint
            )
        }

        override fun drawRect(
            left: Float,
            top: Float,
            right: Float,
            bottom: Float,
            paint: Paint
        ) {
            drawRect(RectF(left, top, right, bottom), paint)
        }

        override fun drawRect(rect: RectF, paint: Paint) {
            // A new Path is allocated on every rectangle draw.
            val path = Path()

            // The position is read on every draw, so a provider can change the corners per
            // rectangle.
            val position = cornerProvider?.position()



            // Each radii array holds x/y pairs for top-left, top-right, bottom-right and
            // bottom-left. A null provider, a null position or BOTH all fall through to full
            // radii.
            path.addRoundRect(
                rect, when (position) {
                    CornerPosition.TOP -> topRadii
                    CornerPosition.BOTTOM -> bottomRadii
                    CornerPosition.NONE -> noRadii
                    else -> fullRadii
                }, Path.Direction.CW
            )

            // Only the rounded path is drawn. The plain rectangle never reaches the superclass.
            super.drawPath(path, paint)
        }

        /**
         * Defines the corner to draw the radius of the path.
         */
        enum class CornerPosition {
            /**
             * No radius to draw. Like a normal rect.
             */
            NONE,
            /**
             * Draw the radius in the top corners (left and right)
             */
            TOP,
            /**
             * Draw the radius in the bottom corners (left and right)
             */
            BOTTOM,
            /**
             * Draw the radius in all the corners (left - right - up - down)
             */
            BOTH
        }
    }

    /**
     * Compound interface to denote an element provides base scroll based utilities
     */
    interface Scrollable {
        /**
         * Initializes the scroll by defaulting to "enabled".
         */
        fun initScroll() {
            // Implementers start with scrolling enabled unless they override this.
            setScrollable(true)
        }

        /**
         * Sets if this [Scrollable] may scroll.
         *
         * @param scrollable `true` if scroll is allowed, `false` otherwise
         */
        fun setScrollable(scrollable: Boolean)

        /**
         * Empty named companion; it gives a receiver for companion extension functions on
         * Scrollable.
         */
        companion object ScrollableHolder
    }

    /**
     * [ErrorResolver] to provide support to Play Services error resolution through GMS APIs.
     */
    class PlayServicesChecker : ErrorResolver {
        // Play services APIs
        private val availability = GoogleApiAvailability.getInstance()

        override fun resolutionIntent(activity: Activity, code: Int): Intent? {
            // Returns null when the code has no resolution.
            return availability.getErrorResolutionIntent(activity, code, null)
        }

        override fun errorString(code: Int): String {
            return availability.getErrorString(code)
        }

        /**
         * The context is ignored; the result matches the single-argument overload.
         */
        override fun errorString(context: Context, code: Int): String {
            return availability.getErrorString(code)
        }

        override fun isPlayServicesAvailable(context: Context): Int {
            // Returns a ConnectionResult code; check it with isSuccess.
            return availability.isGooglePlayServicesAvailable(context)
        }

        override fun showErrorDialog(activity: Activity, code: Int, request: Int) {
            // Finishes the activity when the dialog is cancelled
            val dialog = availability.getErrorDialog(
                activity,
                code,
                request
            ) {
                activity.finish()
            }

            // getErrorDialog returns null for codes the user cannot resolve, so then nothing is
            // shown.
            dialog?.show()
        }

        override fun isSuccess(code: Int): Boolean {
            // Every other code counts as a failure, including ones the user could resolve.
            return code == ConnectionResult.SUCCESS
        }

    }
}
