/*
 * Card view that clips its drawn content to its own shape outline. When the size changes, the
 * outline is computed into clipPath, and onDraw clips the canvas to that path before drawing.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.google.android.material.R
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapeAppearancePathProvider

class ClippedCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.materialCardViewStyle) : com.google.android.material.card.MaterialCardView(context, attrs, defStyleAttr)
{
    private val pathProvider = ShapeAppearancePathProvider()
    private val clipPath = Path()
    /**
     * Left and top stay at zero; onSizeChanged updates only right and bottom.
     */
    private val bounds = RectF(0F, 0F, 0F, 0F)
    private val shapeModel: ShapeAppearanceModel

    init {
        preventCornerOverlap = false

        // Built from the same attributes and default style as the card itself.
        shapeModel = ShapeAppearanceModel.builder(context, attrs, defStyleAttr, R.style.Widget_MaterialComponents_CardView).build()
    }

    override fun onDraw(canvas: Canvas?)
    {
        // When the canvas is null, nothing is clipped.
        canvas?.clipPath(clipPath)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        bounds.right = width.toFloat()
        bounds.bottom = height.toFloat()

        // Scale 1 keeps the path in view pixels, so a 200×100 view gets an outline spanning (0,0)
        // to (200,100).
        pathProvider.calculatePath(shapeModel, 1F, bounds, clipPath)

        super.onSizeChanged(width, height, oldWidth, oldHeight)
    }
}
