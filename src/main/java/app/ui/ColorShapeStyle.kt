/*
 * Colors a ShapeRatingBar by its rating: on each draw, applyShaders builds bitmap shaders that
 * split the view horizontally at the rating position into two colors, and updateColor sets the
 * stroke color for each icon from its index. Colors start from theme defaults and are replaced by
 * any style attributes read through loadAttributes. The pressed state switches both paths to a
 * separate set of colors.
 */
package app.ui

import android.content.res.TypedArray
import android.graphics.BitmapShader
import android.graphics.Shader

import kotlin.math.roundToInt

/**
 * Определяет отрисовку градации рейтинга, используя цвета, зависящие от значения рейтинга.
 */
open class ColorShapeStyle : ShapeRatingBar.ShapeStyle {
	/**
	 * Only the stroke paint is switched to stroke mode; the fill paint keeps its default style.
	 */
	constructor(attributes: IntArray = ResourceIds.colorShapeStyle) : super(attributes) {
		configureStroke(strokePaint)
	}
	
	private var selectedColor = ThemeColors.getPrimaryColor()
	/** Цвет незакрашенной части рейтинга */
	private var unselectedColor = ThemeColors.getLightGrayColor()
	
	private var pressedSelectedColor = ThemeColors.getAccentColor()
	private var pressedUnselectedColor = ThemeColors.getSilverColor()
	
	private var fillColor = ThemeColors.getTitleColor()
	private var strokeColor = 0
	
	private var pressedFillColor = ThemeColors.getLinkColor()
	private var pressedStrokeColor = 0
	
	override fun readTypedArray(array: TypedArray) {
		//Индексы атрибутов стиля
		selectedColor = array.getColor(5, ThemeColors.getPrimaryColor())
		unselectedColor = array.getColor(4, ThemeColors.getLightGrayColor())
		pressedSelectedColor = array.getColor(7, ThemeColors.getAccentColor())
		pressedUnselectedColor = array.getColor(6, ThemeColors.getSilverColor())
		fillColor = array.getColor(1, ThemeColors.getTitleColor())
		strokeColor = array.getColor(0, 0)
		pressedFillColor = array.getColor(3, ThemeColors.getLinkColor())
		pressedStrokeColor = array.getColor(2, 0)
	}
	
	private fun createRatingShader(view: ShapeRatingBar<*>, color1: Int, color2: Int): BitmapShader {
		val maxColor = color1
		val minColor = color2
		val height = view.height
		val width = view.width
		val rating = view.rating
		// For example, a rating of 2.5 of 5 stars on a 500 px view gives partWidth 250: the left
		// 250 px get the first color and the rest get the second.
		val partWidth = (rating * width / view.numStars).roundToInt()
		// At either edge, such as rating 0 or a full rating, one part would have zero width, which
		// Bitmap.createBitmap rejects, so one solid-color shader covers the whole view.
		if (partWidth > 0 && width - partWidth > 0) {
			val bitmap1 = createBitmap(partWidth, height).apply {
				eraseColor(maxColor)
			}
			val bitmap2 = createBitmap(width - partWidth, height).apply {
				eraseColor(minColor)
			}
			
			return BitmapShader(concatBitmaps(bitmap1, bitmap2), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
		} else return createColorShader(if (partWidth <= 0) minColor else maxColor, width, height)
	}
	
	override fun applyShaders(view: ShapeRatingBar<*>) {
		if (view.isPressed) {
			fillPaint.shader = createRatingShader(view, pressedFillColor, pressedStrokeColor)
		} else {
			fillPaint.shader = createRatingShader(view, fillColor, strokeColor)
		}
		strokePaint.shader = createRatingShader(view, selectedColor, unselectedColor)
	}
	
	override fun updateColor(view: ShapeRatingBar<*>, index: Int) {
		val pressed = view.isPressed
		val rating = view.rating
		// With rating 2.5, indices 0 to 2 count as selected because each is below 2.5, and indices
		// 3 and 4 as unselected.
		strokePaint.color = when {
			pressed && index < rating -> pressedSelectedColor
			pressed && index >= rating -> pressedUnselectedColor
			index < rating -> selectedColor
			else -> unselectedColor
		}
	}

}
