package app.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/** Screen-reader helpers: announcements, titles, labels and roles. */
object AccessibilityUtils {
    /** Has a running screen reader speak [text]; does nothing without one. */
    @JvmStatic
    fun announce(context: Context?, text: CharSequence?) {
        if (context == null || text.isNullOrEmpty()) return
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager ?: return
        if (!manager.isEnabled) return
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        event.className = javaClass.name
        event.packageName = context.packageName
        event.text.add(text)
        manager.sendAccessibilityEvent(event)
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun setAccessibilityText(toast: Toast, text: CharSequence) {
        toast.view?.contentDescription = text
    }

    @JvmStatic
    fun setNavigationDescription(toolbar: Toolbar, text: CharSequence?) {
        toolbar.navigationContentDescription = text
    }

    @JvmStatic
    fun setContentDescription(toolbar: Toolbar, text: CharSequence?) = setNavigationDescription(toolbar, text)

    /** The window title is what screen readers read when the screen opens. */
    @JvmStatic
    fun setTitle(activity: Activity, title: CharSequence?) {
        activity.title = title
    }

    @JvmStatic
    fun setScreenTitle(activity: Activity, title: CharSequence?) = setTitle(activity, title)

    @JvmStatic
    fun setAccessibilityTitle(activity: Activity, title: CharSequence?) = setTitle(activity, title)

    @JvmStatic
    fun setLabel(view: View, role: AccessibilityRole?, label: CharSequence?) {
        view.contentDescription = label
        if (role != null) setRole(view, role, label)
    }

    @JvmStatic
    @JvmOverloads
    fun setRole(view: View, role: AccessibilityRole, label: CharSequence? = null) {
        if (label != null) view.contentDescription = label
        ViewCompat.setAccessibilityHeading(view, role == AccessibilityRole.HEAD)
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.className = role.className
                if (role == AccessibilityRole.LINK) info.roleDescription = "link"
            }
        })
    }

    /** Tells screen readers that the content of [view] changed. */
    @JvmStatic
    fun refresh(view: View) {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
    }
}
