/*
 * Draws each rating icon as a star path, or as a circle when the point count is zero, sized by the
 * starSize that the base class measures. The point count and inner ratio come from layout
 * attributes.
 */
package app.ui

import android.content.Context
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import kotlin.math.cos
import kotlin.math.sin

open class StarRatingBar : ShapeRatingBar<ShapeRatingBar.ShapeStyle> {
	private var pointCount = 5
	private var innerRatio = 2.2f
	
	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
		: super(context, attrs, defStyle) {
		//Инициализация полей затирает значения, прочитанные в конструкторе базового класса
		if (attrs != null) {
			// This call runs the base attribute reading a second time as well, so rotation, stroke
			// width and inset are set again.
			readAttributes(attrs)
		}
	}
	
	override fun createStyle(): ShapeRatingBar.ShapeStyle = createColorStyle()
	
	open fun createColorStyle(): ColorShapeStyle = ColorShapeStyle()
	
	override fun readAttributes(attrs: AttributeSet) {
		super.readAttributes(attrs)
		val a = context.theme.obtainStyledAttributes(attrs, ResourceIds.starRatingBar, 0, 0)
		//Число лучей
		pointCount = a.getInt(1, 5)
		//Отношение внешнего радиуса к внутреннему
		innerRatio = a.getFloat(0, 2.2f)
		a.recycle()
	}
	override fun createPath(path: Path, half: Boolean): Path {
		if (pointCount == 0) {
			path.addOval(RectF(0f, 0f, starSize, starSize), Path.Direction.CW)
			path.close()
			return path
		}
		// With half set, only angles below π are traced, which covers half of the points.
		val upperBound = if (half) Math.PI else 2 * Math.PI
		val outerRadius = starSize / 2
		val innerRadius = outerRadius / innerRatio
		// For 5 points the step is 72°, and each inner vertex sits 36° past an outer one, at
		// outerRadius / 2.2 from the center.
		val angle = Math.toRadians(360.0 / pointCount).toFloat()
		val halfAngle = 0.5f * angle
		path.fillType = Path.FillType.EVEN_ODD
		path.moveTo(outerRadius, 0f)
		var theta = 0f
		// Theta 0 gives the top point (r, 0); as theta grows, vertices move left and down from
		// there, alternating outer and inner radius until the bound.
		while(theta < upperBound) {
			path.lineTo(
				outerRadius - outerRadius * sin(theta), 
				outerRadius - outerRadius * cos(theta))
			path.lineTo(
				outerRadius - innerRadius * sin(theta + halfAngle), 
				outerRadius - innerRadius * cos(theta + halfAngle))
			theta += angle
		}
		path.close()
		return path
	}
}
