/*
 * Builds form rows whose settings live in fields and are pushed onto the inflated root view once
 * it exists. Setters called before inflation only store the value, and inflate() reassigns each
 * one so it takes effect. Child items and actions are kept in lists and inflated into holder views
 * found by id. createView inflates first and then runs bindListeners with the new root, which lets
 * another item set its accessibility traversal to this view's id even when it was configured
 * before this view existed.
 */
package app.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.UiThread
import com.cic_prod.epasal.R
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Inflates [element]'s view into this group at [position]. */
fun ViewGroup.addItemView(element: FormItem2, position: Int) {
    // createView only uses this group as the layout parent (inflate passes attachToRoot false), so
    // addView is what actually attaches the row.
    addView(element.createView(LayoutInflater.from(context), this), position)
}

/** Lets a [ViewFinder] serve as a property delegate. */
operator fun <T : View> ViewFinder<T>.getValue(thisRef: Any?, property: KProperty<*>): T? = find(thisRef, property)

@SuppressLint("ClickableViewAccessibility")
open class FormItem2 constructor(
        @LayoutRes private val layoutRes: Int
) {
    // A property declared "by bindView" resolves through the getValue operator above and so reads
    // as a nullable view.
    protected fun <T : View> bindView(@IdRes id: Int) = ViewFinder<T>(id, this)
    // Same lookup as bindView, but exposed as a ReadOnlyProperty with the found view cast to T.
    protected fun <T : View?> viewFinder(@IdRes id: Int) = ReadOnlyProperty<Any?, T> { r, p -> bindView<View>(id).find(r, p) as T }

    open var isEnabled: Boolean = true
        set(value) {
            field = value
            // Before inflation rootView is null, so only the field changes and inflate() applies
            // it later.
            rootView?.isEnabled = value
        }

    var isVisible: Boolean = true
        set(value) {
            field = value
            rootView?.let { ViewUtils.applyState(it, value) }
        }

    var isDividerVisible: Boolean = true
        set(value) {
            field = value
            dividerView?.let { ViewUtils.applyState(it, value) }
        }

    var clickListener: View.OnClickListener? = null
        set(value) {
            // A null listener also makes the root unclickable and gives the background style
            // resource 0. A non-null listener uses ClickableStyle's background instead.
            field = value
            rootView?.let {
                it.setOnClickListener(value)
                it.isClickable = (value != null)
                background?.let { v ->
                    ViewUtils.applyStyle(
                            v,
                            if (it.isClickable) ClickableStyle.backgroundRes()
                            else 0
                    )
                }
            }
        }

    private var traverseBefore: FormItem2? = null
    fun setTraverseBefore(item: FormItem2?) {
        traverseBefore = item
        // If the other item already has a root, its id is used now. Otherwise a bind listener is
        // queued on that item to set the id once its view is created. Without a root of our own
        // the item is only stored, and inflate() calls this again.
        rootView?.let { rootView ->
            item?.rootView?.let { rootView.accessibilityTraversalBefore = it.id }
            ?: item?.bindListeners?.add { v -> rootView.accessibilityTraversalBefore = v.id }
        }
    }

    private var traverseAfter: FormItem2? = null
    fun setTraverseAfter(item: FormItem2?) {
        traverseAfter = item
        rootView?.let { rootView ->
            item?.rootView?.let { rootView.accessibilityTraversalAfter = it.id }
            ?: item?.bindListeners?.add { v -> rootView.accessibilityTraversalAfter = v.id }
        }
    }

    @IdRes
    private val holderId = R.id.lisa_holder

    @IdRes
    private val buttonHolderId = R.id.lisa_button_holder

    @IdRes
    private val dividerId = R.id.lisa_divider

    @IdRes
    private val clickableBackgroundId = R.id.lisa_clickable_background_view

    // Open so subclasses can point the clickable background at a different view. inflate() uses
    // this function.
    @IdRes
    protected open fun getClickableBackgroundId() = R.id.lisa_clickable_background_view

    var leadingItems = ArrayList<FormItem2>()
        private set
    var items = ArrayList<FormItem2>()
        private set
    // Actions are rendered into the button holder only during inflate(). Later changes to this
    // list are not rendered.
    @JvmField
    var actions = ArrayList<FormItem2>()

    var rootView: View? = null
        private set
    private var dividerView: View? = null
    @JvmField
    var background: View? = null
    // Each entry runs with the new root after every createView call.
    val bindListeners = ArrayList<FormItem2.(View) -> Unit>()

    /**
     * Items are always recorded. If the root and its holder exist, only these new items are rendered
     * now; otherwise inflate() renders the whole list.
     */
    open fun addItems(vararg items: FormItem2) {
        this.items.addAll(items)
        this.rootView?.let { findHolder(it) }?.let {
            renderInto(
                    items = items.toList(),
                    inflater = LayoutInflater.from(it.context),
                    holder = it
            )
        }
    }

    // A null or 0 id, or a holder that cannot be found, leaves the items only recorded. Because
    // they join the same items list, a later inflate() renders them into the default holder
    // instead.
    open fun addItemsTo(@IdRes holderId: Int?, vararg items: FormItem2) {
        this.items.addAll(items)
        holderId
        ?.takeIf { it != 0 }
        ?.let { rootView?.findViewById<ViewGroup>(it) }
        ?.let {
            renderInto(
                    items = items.toList(),
                    inflater = LayoutInflater.from(it.context),
                    holder = it
            )
        }
    }

    // Shows the holder, then appends each child's freshly created view at the end.
    protected open fun renderInto(items: List<FormItem2>, inflater: LayoutInflater, holder: ViewGroup) {
        ViewUtils.applyState(holder, true)
        items.forEach {
            holder.addView(it.createView(inflater, holder))
        }
    }

    @UiThread
    fun createView(inflater: LayoutInflater, parent: ViewGroup?) =
            inflate(inflater, parent)
                    .also { bindListeners.forEach { f -> f(it) } }

    // Only addItems goes through this override. inflate() looks up holderId directly.
    protected open fun findHolder(rootView: View): ViewGroup? = rootView.findViewById(holderId)

    @UiThread
    open fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View =
            inflater.inflate(layoutRes, parent, false)
                    .also { rv ->
                        rootView = rv

                        dividerView = rv.findViewById(dividerId)

                        // Uses the dedicated background view if present. Otherwise it uses the
                        // root itself when the root has no drawable, and null otherwise, in which
                        // case the click setter applies no style.
                        background = rv.findViewById(getClickableBackgroundId())
                                ?: (if (rv.background == null) rv else null)

                        // These self-assignments rerun the setters now that rootView is set.
                        this.isVisible = isVisible
                        this.isEnabled = isEnabled
                        this.isDividerVisible = isDividerVisible
                        clickListener = clickListener
                        setTraverseBefore(traverseBefore)
                        setTraverseAfter(traverseAfter)

                        // Actions are rendered before items.
                        rv
                                .findViewById<ViewGroup>(buttonHolderId)
                                ?.let { renderInto(actions, inflater, it) }
                        rv
                                .findViewById<ViewGroup>(holderId)
                                ?.let { renderInto(items, inflater, it) }
                    }
}
