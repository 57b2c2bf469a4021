package app.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * Binds optional content to views: a view with nothing to show is hidden.
 */
object ViewBindings {

    @JvmStatic
    fun bindText(view: TextView, text: CharSequence?) {
        view.text = text
        setVisible(view, !text.isNullOrEmpty())
    }

    @JvmStatic
    fun bindDrawable(view: ImageView, drawable: Drawable?) {
        view.setImageDrawable(drawable)
        setVisible(view, drawable != null)
    }

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setImage(view: ImageView, @DrawableRes resId: Int) {
        view.setImageResource(resId)
    }
}

/** Shows [text] in this view, hiding the view when there is nothing to show. */
fun TextView.bindText(text: CharSequence?) = ViewBindings.bindText(this, text)
