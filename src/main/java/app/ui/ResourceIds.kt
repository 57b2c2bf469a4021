package app.ui

import com.cic_prod.epasal.R

/** Styleable attribute sets of the rating bar views. */
object ResourceIds {
    /** Indices: 0 inset, 1 rotation, 2 strokeWidth. */
    @JvmField
    val shapeRatingBar: IntArray = R.styleable.ShapeRatingBar

    @JvmField
    val rotation: Int = R.styleable.ShapeRatingBar_srb_rotation

    /** Indices: 0 innerRatio, 1 pointCount. */
    @JvmField
    val starRatingBar: IntArray = R.styleable.StarRatingBar

    /**
     * Indices: 0 strokeColor, 1 fillColor, 2 pressedStrokeColor, 3 pressedFillColor,
     * 4 unselectedColor, 5 selectedColor, 6 pressedUnselectedColor, 7 pressedSelectedColor.
     */
    @JvmField
    val colorShapeStyle: IntArray = R.styleable.ColorShapeStyle

    /** Indices: 0 endColor, 1 startColor. */
    @JvmField
    val ratingGradientStyle: IntArray = R.styleable.RatingGradientStyle
}
