package app.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatRatingBar

import kotlin.math.roundToInt

/**
 * Объект для отображения рейтинга в виде пиктограммы.
 * @param Style стиль рейтинга, определяющий форму и цвета пиктограммы
 * @see StarRatingBar
 */
abstract class ShapeRatingBar<Style: ShapeRatingBar.ShapeStyle> : AppCompatRatingBar {
	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	/**
	 * Runs after all property initializers, so style already exists here.
	 */
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
		//Читаем атрибуты, заданные в xml разметке
		if (attrs != null) {
			readAttributes(attrs)
			style.loadAttributes(context, attrs)
			// The stroke paint gets its width only here; without attrs it keeps the Paint default.
			style.strokePaint.strokeWidth = strokeWidth
		}
	}
	
	/** 
	 * Содержит свойства отображения рейтинга: формы и цвета пиктограмм. 
	 */
	val style: Style = createStyle()
	/**
	 * Читает значения атрибутов, заданных в xml разметке.
	 */
	protected open fun readAttributes(attrs: AttributeSet) {
		val a = context.theme.obtainStyledAttributes(attrs, ResourceIds.shapeRatingBar, 0, 0)
		rotation = a.getFloat(ResourceIds.rotation, 0f)
		//Толщина рамки
		strokeWidth = a.getFloat(2, 3.5f)
		//Отступ
		inset = a.getDimension(0, 24f)
		a.recycle()
	}
	/**
	 * Runs during base initialization, before subclass properties are set, so it must not depend
	 * on them.
	 */
	abstract fun createStyle(): Style
	
	/** 
	 * Представляет путь, рисуемой фигуры.
	 * @param path путь, в который добавляется фигура.
	 * @param half если true, возвращается путь половины фигуры, иначе - полной фигуры
	 * @return путь, представляющий форму пиктограммы.
	 */
	abstract fun createPath(path: Path, half: Boolean = false): Path
		
	protected fun scalePath(path: Path) {
		//Масштабируем и поворачиваем путь, только если задан поворот
		if (rotation != 0f) {
			path.computeBounds(bounds, true)
			// The larger side becomes starSize / 1.15, leaving room for rotated corners: starSize
			// 46 with bounds 40x38 gives ratio 1.
			val ratio = starSize / (Math.max(bounds.height(), bounds.width()) * 1.15f)
			val matrix = matrix
			matrix.setScale(ratio, ratio)
			// Rotation applies before scale, both around the origin; centerPathAt repositions the
			// result.
			matrix.preRotate(rotation)
			path.transform(matrix)
		}
	}
	
	/**
	 * The offset comes from the current bounds, so the result ignores where the path was before;
	 * width 300 with 5 stars puts slot 2 at x = 150.
	 */
	protected fun centerPathAt(path: Path, index: Int) = path.apply {
		//Центрируем пиктограмму
		computeBounds(bounds, true)
		offset(
			(index + 0.5f) * width / numStars - bounds.centerX(), 
			height / 2 - bounds.centerY())
	}
	protected val path = Path()
	protected val bounds = RectF()
	protected var starSize = 48f
		private set
	private val density = resources.displayMetrics.density
	private var rotation = 0f
	private var inset = 24f
	private var strokeWidth = 3.5f
	
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		//Вычисляем размеры рейтинга
		val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
		var widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
		val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
		var heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
		//Вычисляем размер звезды
		val defaultStarSize = 48f
		val maxStarHeight = if (heightSize != 0) {
			Math.min(defaultStarSize, heightSize / density)
		} else {
			defaultStarSize
		}
		// The star is capped at 48 dp. Density 2, heightSize 80: min(48, 40) = 40 dp, so 5 stars
		// want 400 px.
		val defaultWidth = (maxStarHeight * density * numStars).roundToInt()
		//Вычисляем ширину
		if (widthMode == View.MeasureSpec.UNSPECIFIED) {
			widthSize = defaultWidth
		} else if (widthMode == View.MeasureSpec.AT_MOST) {
			widthSize = Math.min(defaultWidth, widthSize)
		}
		// Integer division; numStars must be positive.
		val defaultHeight = widthSize / numStars
		//Вычисляем высоту
		if (heightMode == View.MeasureSpec.UNSPECIFIED) {
			heightSize = defaultHeight
		} else if (heightMode == View.MeasureSpec.AT_MOST) {
			heightSize = Math.min(defaultHeight, heightSize)
		}
		starSize = Math.min(heightSize, widthSize / numStars).toFloat()
		// Negative means derive it from the size, e.g. 80 / 15 ≈ 5.3; afterwards it is no longer
		// negative.
		if (strokeWidth < 0) {
			strokeWidth = starSize / 15
			style.strokePaint.strokeWidth = strokeWidth
		}
		// An 80 px slot with stroke 3.5 and inset 24 leaves 52.5.
		starSize -= (strokeWidth + inset)
		setMeasuredDimension(widthSize, heightSize)
	}
	
	override fun onDraw(canvas: Canvas?) {
		super.onDraw(canvas)
		//Применяем стиль
		style.applyShaders(this)
		//Рисуем объекты
		path.rewind()
		// createPath appends, hence the rewind; scaling happens once, and the loop only moves the
		// shape.
		scalePath(createPath(path))
		repeat(numStars) { i ->
			style.updateColor(this, i)
			centerPathAt(path, i)
			canvas?.drawPath(path, style.fillPaint)
			canvas?.drawPath(path, style.strokePaint)
		}
	}
	
	/**
	 * Определяет отрисовку рейтинга, в том числе форму и цвета.
	 * Логика отрисовки может основываться, например, на текущем рейтинге.
	 * Такой класс позволяет разделить логику отрисовки рейтинга на цвета и форму.
	 */
	abstract class ShapeStyle(private val attributes: IntArray) {
		/** Рисователь закрашивающий текущий рейтинг */
		val fillPaint = Paint().apply {
			isAntiAlias = true
		}
		/** Рисователь закрашивающий простую рамку рейтинга */
		val strokePaint = Paint().apply {
			isAntiAlias = true
		}
		
		protected fun configureStroke(paint: Paint) {
			paint.apply {
				style = Paint.Style.STROKE
				strokeJoin = Paint.Join.MITER
			}
		}
		
		fun loadAttributes(context: Context, attrs: AttributeSet) {
			val a = context.theme.obtainStyledAttributes(attrs, attributes, 0, 0)
			readTypedArray(a)
			a.recycle()
		}
		protected open fun readTypedArray(array: TypedArray) {}
		
		/**
		 * Вызывается рейтингом, когда ему необходимо применить текстуры
		 * для закраивания.
		 * Метод можно переопределить, если необходимо 
		 * применить нестандартные текстуры для фона или закрашивания рейтинга.
		 */
		abstract fun applyShaders(view: ShapeRatingBar<*>)
		
		protected fun createColorShader(color: Int, width: Int, height: Int): BitmapShader {
			val bitmap = createBitmap(width, height).apply { 
				eraseColor(color)
			}
			return BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
		}
		
		/**
		 * Bitmap.createBitmap rejects zero sizes, so the view must already have a width and
		 * height.
		 */
		protected fun createBitmap(width: Int, height: Int): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
		
		/**
		 * Height comes from bitmap1; bitmap2 is drawn right after it.
		 */
		protected fun concatBitmaps(bitmap1: Bitmap, bitmap2: Bitmap): Bitmap = Bitmap.createBitmap(bitmap1.width + bitmap2.width, bitmap1.height, Bitmap.Config.ARGB_8888).apply {
			val canvas = Canvas(this)
			canvas.drawBitmap(bitmap1, 0f, 0f, null)
			canvas.drawBitmap(bitmap2, bitmap1.width.toFloat(), 0f, null)
		}
		
		/**
		 * Вызывается рейтингом при отрисовке каждой пиктограммы.
		 */
		abstract fun updateColor(view: ShapeRatingBar<*>, index: Int)
	}
}
