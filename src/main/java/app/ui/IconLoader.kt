/*
 * Maps icon names to drawable resource ids and keeps an ImageView's tint in step with the chosen
 * icon. resolveIcon looks the name up in the IconMapFactory table. A hit with a tint applies a
 * color filter after saving the view's earlier filter, while a miss or an untinted hit restores
 * that saved filter. getDrawableIdForLocalImage and getDrawable fall back to name-based resource
 * lookups when the table has no entry. getImageUrl builds a remote image address from the
 * parameters of ComponentDsl.spidLinkHandler.
 */
package app.ui

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import java.util.WeakHashMap

class IconLoader {
    /**
     * Built on first access by invoking IconMapFactory, then reused for the life of this loader.
     */
    private val iconMap by lazy { IconMapFactory() }
    /**
     * Weak keys let a discarded ImageView be collected; a null value records that the view had no
     * filter.
     */
    private val colorFilters = WeakHashMap<ImageView, ColorFilter?>()

    val INSTANCE: Map<String, CardStyleSpec>
        get() = iconMap

    private fun resolveIcon(imageView: ImageView?, iconName: String?): Int? {
        val action = iconName?.let { iconMap[it] }
        if (action != null) {
            if (imageView != null) {
                // A maxWidth of -1 means the entry applies no tint; any other value goes through
                // ColorResolver.resolve to get the filter.
                if (action.maxWidth != -1) {
                    // Remember the original filter once, including "no filter", so it can be restored later
                    if (!colorFilters.containsKey(imageView)) {
                        colorFilters[imageView] = imageView.colorFilter
                    }
                    val iva = imageView.context
                    imageView.setColorFilter(ColorResolver.resolve(iva, action.maxWidth))
                } else {
                    restoreColorFilter(imageView)
                }
            }
            // minWidth is what callers receive as the drawable resource id.
            return action.minWidth
        } else {
            if (imageView != null) {
                restoreColorFilter(imageView)
            }
            return null
        }
    }

    private fun restoreColorFilter(imageView: ImageView) {
        // Does nothing for a view that was never tinted. The saved entry is not removed, so a
        // later tint cannot overwrite the original filter.
        if (colorFilters.containsKey(imageView)) {
            val filter = colorFilters[imageView]
            if (filter != null) {
                imageView.colorFilter = filter
            } else {
                imageView.clearColorFilter()
            }
        }
    }

    fun getDrawableIdForLocalImage(context: Context, name: String?, imageView: ImageView? = null): Int {
        var resId = resolveIcon(imageView, name)
        if (resId == null) {
            val byName = name?.let { ResourceUtils.getDrawableResource(context, it) }
            // A resource lookup result of 0 means "not found"
            resId = if (byName == null || byName != 0) byName else null
        }
        // Example: a null name gives byName null, and an unknown name gives 0; both end at the
        // transparent drawable.
        return resId ?: R.drawable.transparent
    }

    fun getDrawable(name: String, imageView: ImageView): Drawable? {
        val id = resolveIcon(imageView, name)
        if (id != null) {
            val drw = ContextCompat.getDrawable(imageView.context, id)
            // A null drawable for the table's id falls through to the name lookup in
            // ResourceStrings2.
            if (drw != null) return drw
        }
        val context = imageView.context
        return ResourceStrings2.getDrawable(name, context)
    }

    fun dispatchClick(view: View, listOutput: ListOutput, item: ListItem3?): Boolean {
        return applyAll(listOutput, view, item)
    }

    fun handleEvent(item: ListItem3, view: View, positionRule: PositionRule): Boolean {
        return dispatchAction(positionRule, item, view)
    }

    fun attachListener(view: View, item: ListItem3?) {
        applyWidgetMappings(item, view)
    }

    fun detachListener(view: View, item: ListItem3?) {
        applySpinnerMappings(item, view)
    }

    fun getImageUrl(context: Context, s: String): String?  {
        var localgalleryUrl: String? = null
        // Returns null whenever the handler's check fails.
        if(ComponentDsl.spidLinkHandler.enabledCheck()) {
            val linkParams = ComponentDsl.spidLinkHandler.defaultLinkProvider()
            val folder = linkParams?.parameters?.get("folderPathAndroid")
            val version = linkParams?.parameters?.get("version")
            localgalleryUrl = StringFormatter.create("{url}{folderPath}{imageName}.png?version={versionName}").put("url", linkParams?.url).put("folderPath", folder.toString()).put("versionName", version.toString()).put("imageName", if (s.startsWith("local://")) s.substring(8) else s).build().toString()
        }
        return localgalleryUrl
    }
}
