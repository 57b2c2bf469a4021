package app.ui

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.cic_prod.epasal.R

/** Resource names and ids of the app's layouts and drawables, and view lookups by id. */
object ResourceStrings2 {
    /** The entry name of a layout, as item layouts are named. */
    @JvmStatic
    fun resolve(layoutRes: Int): String = BaseApplication.getContext().resources.getResourceEntryName(layoutRes)

    @JvmStatic
    fun layoutIdOf(name: String): Int = ResourceUtils.getLayoutResource(BaseApplication.getContext(), name)

    @JvmStatic
    fun getDrawable(name: String, context: Context): Drawable? {
        val id = ResourceUtils.getDrawableResource(context, name)
        return if (id != 0) context.getDrawable(id) else null
    }

    /** The clickable part of an item view, when its layout has one. */
    @JvmStatic
    fun findClickTarget(view: View): View? = view.findViewById(R.id.root_clickable_content)

    /** The nearest ancestor of [view] (or the view itself) with the given id. */
    @JvmStatic
    fun findParentWithId(view: View, id: Int): View? {
        var current: View? = view
        while (current != null) {
            if (current.id == id) return current
            current = current.parent as? View
        }
        return null
    }

    /** Shows the drawable and starts it when it is animated. */
    @JvmStatic
    fun animateIcon(view: ImageView, drawableRes: Int) {
        view.setImageResource(drawableRes)
        (view.drawable as? Animatable)?.start()
    }
}
