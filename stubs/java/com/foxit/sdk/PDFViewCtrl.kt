// Replaces the Foxit PDF SDK's document view: shows the pages of a PDFDoc, rendered with
// android.graphics.pdf.PdfRenderer, one under the other in a vertical scroll.
package com.foxit.sdk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.foxit.sdk.pdf.PDFDoc
import java.util.concurrent.CopyOnWriteArrayList

class PDFViewCtrl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val scroller = ScrollView(context)
    private val pages = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val docListeners = CopyOnWriteArrayList<IDocEventListener>()
    private val pageListeners = CopyOnWriteArrayList<IPageEventListener>()
    private var doc: PDFDoc? = null
    private var currentPage = -1
    private var appended: View? = null

    /** Layout of the pages; only the single continuous column is drawn by this stand-in. */
    var pageLayoutMode = 0

    /** Page crop mode; pages are shown uncropped. */
    var cropMode = 0

    /** Render resolution relative to the view width (sharper text when zoomed in). */
    var zoom = 1f

    init {
        scroller.addView(pages, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(scroller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        scroller.viewTreeObserver.addOnScrollChangedListener { updateCurrentPage() }
    }

    fun registerDocEventListener(listener: IDocEventListener) {
        docListeners.addIfAbsent(listener)
    }

    fun registerPageEventListener(listener: IPageEventListener) {
        pageListeners.addIfAbsent(listener)
    }

    /** Shows [document] in place of the current one; may be called from any thread. */
    fun setDoc(document: PDFDoc?) {
        post {
            doc?.let { old ->
                docListeners.forEach { it.onDocWillClose(old) }
                old.close()
                docListeners.forEach { it.onDocClosed(old, 0) }
            }
            pages.removeAllViews()
            currentPage = -1
            doc = document ?: return@post
            docListeners.forEach { it.onDocWillOpen() }
            val renderWidth = ((if (width > 0) width else resources.displayMetrics.widthPixels) * zoom).toInt()
            for (index in 0 until document.pageCount) {
                pages.addView(ImageView(context).apply {
                    adjustViewBounds = true
                    setImageBitmap(document.renderPage(index, renderWidth))
                }, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
            appended?.let { pages.addView(it) }
            docListeners.forEach { it.onDocOpened(document, 0) }
            updateCurrentPage()
        }
    }

    /** Adds [view] after the last page, scrolling with the pages. */
    fun appendPageView(view: View?) {
        appended?.let { pages.removeView(it) }
        appended = view
        view ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        pages.addView(view)
    }

    fun scrollView(dx: Float, dy: Float) {
        scroller.scrollBy(dx.toInt(), dy.toInt())
    }

    fun gotoLastPage() {
        val count = doc?.pageCount ?: return
        if (count == 0) return
        scroller.post { scroller.scrollTo(0, pages.getChildAt(count - 1).top) }
        pageListeners.forEach { it.onPageJumped() }
    }

    private fun updateCurrentPage() {
        val count = doc?.pageCount ?: 0
        if (count == 0) return
        // The current page is the last one whose top is at or above the middle of the view.
        val middle = scroller.scrollY + scroller.height / 2
        val page = (0 until count).lastOrNull { pages.getChildAt(it).top <= middle } ?: 0
        if (page != currentPage) {
            val old = currentPage
            currentPage = page
            pageListeners.forEach { it.onPageChanged(old, page) }
        }
    }

    interface IDocEventListener {
        fun onDocWillOpen()
        fun onDocOpened(doc: PDFDoc, errorCode: Int)
        fun onDocWillClose(doc: PDFDoc)
        fun onDocClosed(doc: PDFDoc, errorCode: Int)
        fun onDocWillSave(doc: PDFDoc)
        fun onDocSaved(doc: PDFDoc, errorCode: Int)
        fun onDocModified(doc: PDFDoc)
    }

    interface IPageEventListener {
        fun onPageVisible(index: Int)
        fun onPageInvisible(index: Int)
        fun onPageWillMove(oldIndex: Int, newIndex: Int)
        fun onPageMoved(isReSizePage: Boolean, oldIndex: Int, currentIndex: Int)
        fun onPageJumped()
        fun onPageChanged(oldIndex: Int, currentIndex: Int)
        fun onPagesWillRemove(pageIndexes: IntArray?)
        fun onPagesRemoved(success: Boolean, pageIndexes: IntArray?)
        fun onPagesWillInsert(dstIndex: Int, range: IntArray?)
        fun onPagesInserted(success: Boolean, dstIndex: Int, range: IntArray?)
        fun onPagesWillRotate(pageIndexes: IntArray?, rotation: Int)
        fun onPagesRotated(success: Boolean, pageIndexes: IntArray?, rotation: Int)
    }
}
