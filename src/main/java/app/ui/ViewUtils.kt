package app.ui

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Shows the view when [visible] is true, else removes it from the layout (GONE). */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Shows [text], or removes the view from the layout (GONE) when there is none. */
fun TextView.setOptionalText(text: CharSequence?) {
    this.text = text
    setVisible(!text.isNullOrEmpty())
}

/** Runs [block] with both values once neither is null, returning its result; null otherwise. */
fun <A : Any, B : Any, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? =
    if (a != null && b != null) block(a, b) else null

/** Runs [block] with the three values once none is null, returning its result; null otherwise. */
fun <A : Any, B : Any, C : Any, R> safeLet(a: A?, b: B?, c: C?, block: (A, B, C) -> R): R? =
    if (a != null && b != null && c != null) block(a, b, c) else null

/** Small view helpers: visibility, texts, icons, relative-layout rules and measuring. */
object ViewUtils {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    @JvmStatic
    fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE

    @JvmStatic
    fun applyState(view: View, visible: Boolean) = view.setVisible(visible)

    @JvmStatic
    fun setDividerVisible(view: View, visible: Boolean) = view.setVisible(visible)

    @JvmStatic
    fun setAttribute(view: View, visible: Boolean) = view.setVisible(visible)

    @JvmStatic
    fun setAttribute(view: ImageView, imageRes: Int?) {
        if (imageRes != null) view.setImageResource(imageRes)
    }

    @JvmStatic
    fun setClickable(view: View, clickable: Boolean) {
        view.isClickable = clickable
    }

    @JvmStatic
    fun setText(view: TextView, text: CharSequence?) {
        view.text = text
    }

    /** Sets the text, hiding the view when the text is null or blank. */
    @JvmStatic
    fun setTextOrHide(view: TextView, text: CharSequence?) {
        view.text = text
        view.setVisible(!text.isNullOrBlank())
    }

    @JvmStatic
    fun hasContent(view: TextView): Boolean = !view.text.isNullOrEmpty()

    /** Width in pixels of the view's text drawn with its paint. */
    @JvmStatic
    fun textWidth(view: TextView): Int = view.paint.measureText(view.text.toString()).toInt()

    /** Width the view wants with no constraint. */
    @JvmStatic
    fun measureWidth(view: View): Int {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return view.measuredWidth
    }

    @JvmStatic
    fun setIcon(view: ImageView, icon: android.graphics.drawable.Drawable?) {
        view.setImageDrawable(icon)
        view.setVisible(icon != null)
    }

    @JvmStatic
    fun setValue(view: View, backgroundRes: Int) = view.setBackgroundResource(backgroundRes)

    @JvmStatic
    fun applyStyle(view: View, backgroundRes: Int) = view.setBackgroundResource(backgroundRes)

    /** The colour the theme gives toolbar controls (colorControlNormal). */
    @JvmStatic
    fun getTintColor(toolbar: Toolbar): Int {
        val value = TypedValue()
        toolbar.context.theme.resolveAttribute(androidx.appcompat.R.attr.colorControlNormal, value, true)
        return if (value.resourceId != 0) toolbar.context.getColor(value.resourceId) else value.data
    }

    @JvmStatic
    fun findParentGroup(view: View?): ViewGroup? = view?.parent as? ViewGroup

    @JvmStatic
    fun getParentGroup(view: View?): ViewGroup? = findParentGroup(view)

    @JvmStatic
    fun parentViewGroup(view: View?): ViewGroup? = findParentGroup(view)

    @JvmStatic
    fun children(group: ViewGroup?): List<View>? = group?.children?.toList()

    /** The fragment the view belongs to, or null when it is not inside one. */
    @JvmStatic
    fun findFragment(view: View): Fragment? =
        try { FragmentManager.findFragment<Fragment>(view) } catch (e: IllegalStateException) { null }

    @JvmStatic
    fun inflate(view: View, layoutRes: Int, parent: ViewGroup?, attach: Boolean): View =
        LayoutInflater.from(view.context).inflate(layoutRes, parent, attach)

    @JvmStatic
    fun <A : Any, B : Any, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? = app.ui.safeLet(a, b, block)

    @JvmStatic
    @JvmOverloads
    fun addRule(view: View, verb: Int, subject: Int = RelativeLayout.TRUE) {
        (view.layoutParams as? RelativeLayout.LayoutParams)?.addRule(verb, subject)
        view.requestLayout()
    }

    @JvmStatic
    fun removeRule(view: View, verb: Int) {
        (view.layoutParams as? RelativeLayout.LayoutParams)?.removeRule(verb)
        view.requestLayout()
    }
}
