/*
 * Drives a PDF screen for a host fragment. The host must be set first, because the configuration,
 * window and context all come from it. bindView then stores the views, sets up the PDF SDK,
 * registers listeners and starts downloading the PDF from the configured source URL into a temp
 * file in a cache folder. When the download completes, the file is opened in the viewer, and
 * reaching the last page sets scrollRequested, which checkScrollPrompt uses to gate the submit
 * link when mustScrollToActivate is configured. After the first layout, the list holder moves into
 * a PdfScrollView appended after the pages. Failures show an error dialog whose action closes the
 * activity or removes the fragment.
 */
package app.ui

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import app.ui.DialogHelper2.DialogType
import app.ui.DialogHelper2.ErrorType
import com.cic_prod.epasal.R
import com.foxit.sdk.PDFViewCtrl
import com.foxit.sdk.common.Library
import com.foxit.sdk.common.PDFException
import com.foxit.sdk.pdf.PDFDoc
import java.io.File

internal class PdfViewPresenter {
    private var host: FormFragment2? = null
    private var pdfView: PDFViewCtrl? = null
    private var pdfFile: File? = null
    private var rootView: View? = null
    private var currentPage = 0
    /**
     * Set once the last page has been shown; nothing here resets it.
     */
    private var scrollRequested = false
    /**
     * Handle returned by FileDownloader.start2, released once the file arrives.
     */
    private var downloadId = 0
    /**
     * Cached at first read, so it stays null if the host was not set by then.
     */
    private val config: AppConfig? by lazy { host?.spidView }
    /**
     * Reads rootView, so it must not be touched before bindView.
     */
    private val listHolder: LinearLayout by lazy { rootView!!.findViewById<View>(R.id.lisa_holder) as LinearLayout }
    /**
     * False when the config is null or lacks the flag.
     */
    private val mustScroll: Boolean by lazy { return@lazy config?.hasBooleanConfiguration("mustScrollToActivate") == true }
    private val cacheDir: File by lazy {
        File(
            ResourceStrings.getPrimaryResources().getCacheDir(),
            "pdf"
        )
    }
    private val docListener: PDFViewCtrl.IDocEventListener =
        object : PDFViewCtrl.IDocEventListener {
            override fun onDocWillOpen() {}
            override fun onDocOpened(doc: PDFDoc, errorCode: Int) {
                // currentPage holds the last page index, and onPageChanged compares it with page
                // indexes.
                currentPage = doc.pageCount - 1
                host?.apply {
                    if (this.hasErrors()) {
                        pdfView?.gotoLastPage()
                        fragmentManager?.let {
                            DialogHelper2.showDialog(context, it, DialogType.PDF_VALIDATION_FAILED, true)
                        }
                    }
                }
            }

            override fun onDocWillClose(doc: PDFDoc) {}
            // A failing release is only printed; nothing else reacts to it.
            override fun onDocClosed(doc: PDFDoc, errorCode: Int) {
                try {
                    Library.release()
                } catch (e: PDFException) {
                    e.printStackTrace()
                }
            }

            override fun onDocWillSave(doc: PDFDoc) {}
            override fun onDocSaved(doc: PDFDoc, errorCode: Int) {}
            override fun onDocModified(doc: PDFDoc) {}
        }
    private val pageListener: PDFViewCtrl.IPageEventListener =
        object : PDFViewCtrl.IPageEventListener {
            override fun onPageVisible(index: Int) {}
            override fun onPageInvisible(index: Int) {}
            override fun onPageWillMove(oldIndex: Int, newIndex: Int) {}
            override fun onPageMoved(isReSizePage: Boolean, oldIndex: Int, currentIndex: Int) {}
            override fun onPageJumped() {}
            // For a five-page document currentPage is 4, so moving to index 4 sets the flag.
            override fun onPageChanged(oldIndex: Int, currentIndex: Int) {
                if (currentPage == currentIndex) {
                    scrollRequested = true
                }
            }

            override fun onPagesWillRemove(pageIndexes: IntArray?) {}
            override fun onPagesRemoved(success: Boolean, pageIndexes: IntArray?) {}
            override fun onPagesWillInsert(dstIndex: Int, range: IntArray?) {}
            override fun onPagesInserted(success: Boolean, dstIndex: Int, range: IntArray?) {}
            override fun onPagesWillRotate(pageIndexes: IntArray?, rotation: Int) {}
            override fun onPagesRotated(success: Boolean, pageIndexes: IntArray?, rotation: Int) {}
        }
    private val downloadListener: DownloadListener = object : DownloadListener {
        override fun onSizeKnown(size: Int) {}
        override fun onProgress(read: Long, total: Long) {}
        // Storing the file lets deleteTempFile remove it later; before completion pdfFile stays
        // null.
        override fun onComplete(file: File) {
            pdfFile = file
            openDocument(file.absolutePath)
            FileDownloader.release(downloadId)
        }

        // An interruption and an error both lead to the same network dialog.
        override fun onInterrupted() {
            showDialog(ErrorType.NETWORK)
        }

        override fun onError(t: Throwable) {
            showDialog(ErrorType.NETWORK)
        }
    }

    fun setHost(currentPdfFragment: FormFragment2) {
        host = currentPdfFragment
    }

    /**
     * Pan mode is set only when the host's activity has a window.
     */
    fun bindView(view: View) {
        rootView = view
        pdfView = view.findViewById<PDFViewCtrl>(R.id.spid_technical_pdf)
        if (host?.activity?.window != null) {
            host?.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        setupScrollWrapper()
    }

    fun deleteTempFile() {
        FileUtils.deleteFile(pdfFile)
    }

    /**
     * Opens the submit link when scrolling is not required or the last page was reached; otherwise
     * it shows the must-scroll dialog.
     */
    fun checkScrollPrompt() {
        if (!mustScroll || scrollRequested) {
            host?.openSubmitLink()
        } else {
            host?.let { host ->
                host.fragmentManager?.also {
                    DialogHelper2.showDialog(host.context, it, DialogType.PDF_MUST_SCROLL, true)
                }
            }
        }
    }

    /**
     * Configuring first starts the download; the holder can only be moved after layout has
     * measured it.
     */
    private fun setupScrollWrapper() {
        configurePdfView(pdfView, LinkUrls.resolveUrl(config?.source))

        listHolder.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so the move happens on the first layout pass only.
                listHolder.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // When the height is zero, the holder stays in its parent and no scroll view is built.
                if (listHolder.measuredHeight == 0) return
                // detaches the holder from its current parent
                ViewUtils.getParentGroup(listHolder)?.also {
                    it.removeView(listHolder)
                }

                val context = host?.context
                // Without a host or a context, no scroll view is built even though the holder has
                // already been detached.
                val scrollView = if (host == null || context == null) null else PdfScrollView(context)
                if (scrollView != null) {
                    // Width is the full screen width taken from the primary resources; the height
                    // follows the parent.
                    val layoutParams = ViewGroup.LayoutParams(
                        DisplayUtils.getScreenWidth(ResourceStrings.getPrimaryResources().getResources()),
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    scrollView.addView(listHolder, layoutParams)
                }
                // Sharing the same PDF control lets the wrapper's gestures scroll the pages.
                scrollView?.apply {
                    pdfView = this@PdfViewPresenter.pdfView
                }
                pdfView?.appendPageView(scrollView)
            }
        })
    }

    /**
     * The library key and id come from string resources. A PDFException during init shows a
     * dialog, but configuration and the download still go ahead.
     */
    private fun configurePdfView(viewCtrl: PDFViewCtrl?, url: String) {
        viewCtrl?.also {
            try {
                NativeLibraryLoader.loadLibrary()
                Library.init(
                    ResourceStrings.getString2(R.string.pdf_sdk_key),
                    ResourceStrings.getString2(R.string.pdf_sdk_unique_id)
                )
            } catch (e: PDFException) {
                showDialog(ErrorType.PDF_LIBRARY)
            }
            it.pageLayoutMode = 2
            it.cropMode = 0
            it.visibility = View.VISIBLE
            it.zoom = 2f
            it.requestLayout()

            // Registered before the download starts, so the document's open and page events reach
            // these listeners.
            it.registerDocEventListener(docListener)
            it.registerPageEventListener(pageListener)

            downloadPdf(url)
        }
    }

    /**
     * The document is built and loaded here, then handed to the view through BackgroundRunner;
     * load errors show the PDF library dialog.
     */
    private fun openDocument(filePath: String?) {
        try {
            val document = PDFDoc(filePath)
            document.load(null)
            BackgroundRunner.execute {
                pdfView?.setDoc(document)
            }
        } catch (e: PDFException) {
            showDialog(ErrorType.PDF_LIBRARY)
        }
    }

    /**
     * URLs ending in .pdf pass null as the third argument, and all others pass the configured
     * sdkVersion; both write to a new tmp*.pdf file in cacheDir.
     */
    private fun downloadPdf(url: String) {
        ensureCacheDir()

        downloadId =
            if (url.endsWith(".pdf")) FileDownloader.start2(
                url,
                File.createTempFile("tmp", ".pdf", cacheDir),
                null,
                "application/pdf",
                downloadListener
            ) else FileDownloader.start2(
                url,
                File.createTempFile("tmp", ".pdf", cacheDir),
                ComponentDsl.spidConfig.sdkVersion,
                "application/pdf",
                downloadListener
            )
    }

    /**
     * Tinted with the host's resolved color. The dialog's action finishes a BaseActivity host, or
     * otherwise removes just the fragment.
     */
    private fun showDialog(title: ErrorType) {
        host?.let { host ->
            host.fragmentManager?.also {
                DialogHelper2.showErrorDialog(
                    it, title, this.host?.let { fragment -> ColorResolver.resolve(fragment) }
                ) {
                    if (this.host?.activity is BaseActivity) {
                        this.host?.activity?.finish()
                    } else {
                        this.host?.let { FragmentUtils.removeFragment(it) }
                    }
                }
            }
        }
    }

    /**
     * The cache folder must exist before File.createTempFile can place a file in it.
     */
    private fun ensureCacheDir() {
        if (!cacheDir.exists()) {
            cacheDir.mkdir()
        }
    }

    internal object NativeLibraryLoader {
        @SuppressLint("UnsafeDynamicallyLoadedCode")
        fun loadLibrary() {
            System.loadLibrary("rdk")
        }
    }
}
