/*
 * Keeps ordered lists of form items and buttons and mirrors them into two view groups of the
 * inflated layout. Items added before the view exists are only stored; createView then inflates
 * them in list order. Once the view exists, each add or remove changes the list at once, hands the
 * view change to runOnMain and calls the onElementsChanged hook. elementsWithSubElements flattens
 * the items together with their nested items.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.FragmentUtils.Companion.runOnMain
import com.cic_prod.epasal.R

abstract class ElementFragment : BaseFragment() {
    /**
     * Default layout; it must hold the ids named by containerLayoutId and lisa_button_holder, or
     * those lookups in createView give null and no item views are shown.
     */
    open val layoutRes: Int = R.layout.re_lisa_detail_layout

    /** The layout inflated by [createView]; subclasses set either this or [layoutRes]. */
    open val layoutId: Int
        get() = layoutRes

    val elements: ArrayList<FormItem2> = arrayListOf()
    @JvmField
    var buttons = arrayListOf<FormItem2>()

    private var holderView: ViewGroup? = null
    private var buttonHolder: ViewGroup? = null

    /** Id of the view group of the layout that holds the element views. */
    open fun containerLayoutId(): Int = defaultContainerLayoutId()

    fun defaultContainerLayoutId(): Int = R.id.lisa_holder

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mainView = inflater?.inflate(layoutId, container, false)
        holderView = mainView?.findViewById(containerLayoutId())
        buttonHolder = mainView?.findViewById(R.id.lisa_button_holder)

        // Turns off state saving for the root and both holders, so the view hierarchy does not
        // save or restore the item views added at run time.
        mainView?.isSaveEnabled = false
        mainView?.isSaveFromParentEnabled = false
        holderView?.isSaveFromParentEnabled = false
        buttonHolder?.isSaveFromParentEnabled = false

        // Builds one view per item already in the lists, in list order, so items added before the
        // view existed appear now.
        if (inflater != null) {
            holderView?.let {
                elements.forEach { element ->
                    it.addView(element.createView(inflater, it))
                }
            }

            buttonHolder?.let {
                buttons.forEach { button ->
                    it.addView(button.createView(inflater, it))
                }
            }
        }

        return mainView ?: View(BaseApplication.getContext())
    }

    open fun onElementsChanged() {}

    /** The view group holding the element views, null before the view is created. */
    fun elementsContainer(): ViewGroup? = holderView

    open fun clearElements() {
        // Iterates over copies because removeElement and removeButton change the lists;
        // onElementsChanged runs once per removal and once more at the end, so two elements and
        // one button give four calls.
        elements.toList().forEach {
            removeElement(it)
        }
        buttons.toList().forEach {
            removeButton(it)
        }
        onElementsChanged()
    }

    open fun <T : FormItem2> addElement(
        element: T,
        index: Int? = null
    ): T {
        // A non-null index places the item at that position in both the list and the holder; null
        // appends, since addView treats -1 as the end.
        if (index != null) {
            elements.add(index, element)
        } else {
            elements.add(element)
        }
        // Without a view yet only the list changes, and createView builds this item's view later.
        holderView?.let {
            runOnMain(this) {
                val inflater = android.view.LayoutInflater.from(it.context)
                val view = element.createView(inflater, it)
                it.addView(view, index ?: -1)
            }
        }
        onElementsChanged()
        return element
    }

    fun removeElement(
        element: FormItem2
    ) {
        elements.remove(element)
        holderView?.let {
            runOnMain(this) {
                it.removeView(element.rootView)
            }
        }
        onElementsChanged()
    }

    fun <T : FormItem2> addButton(button: T): T {
        buttons.add(button)
        buttonHolder?.let {
            runOnMain(this) {
                val inflater = android.view.LayoutInflater.from(it.context)
                it.addView(button.createView(inflater, it))
            }
        }
        onElementsChanged()
        return button
    }

    fun removeButton(button: FormItem2) {
        buttons.remove(button)
        buttonHolder?.let {
            runOnMain(this) {
                it.removeView(button.rootView)
            }
        }
        onElementsChanged()
    }

    open val elementsWithSubElements: ArrayList<FormItem2>
        get() = getElementsWithSubElementsInternal()

    // Flattens the given elements together with their nested items, depth first
    protected fun getElementsWithSubElementsInternal(
        list: List<FormItem2> = elements
    ): ArrayList<FormItem2> {
        val returnableList = arrayListOf<FormItem2>()
        // Order is each element, then its items, then its leadingItems, each expanded the same
        // way: A with items [B] and leadingItems [C], where B has items [D], gives [A, B, D, C].
        for (elementRef in list) {
            returnableList.add(elementRef)
            returnableList.addAll(getElementsWithSubElementsInternal(elementRef.items))
            returnableList.addAll(getElementsWithSubElementsInternal(elementRef.leadingItems))
        }
        return returnableList
    }
}
