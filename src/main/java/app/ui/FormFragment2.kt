/*
 * Builds a form screen from the spidView description. createView turns its header, sections and
 * footer into elements, and validation either marks the failing items or turns every input into
 * request parameters on the submit link. onCreate picks a mode from the layout name, and later
 * lifecycle callbacks forward to the scan or PDF helper it creates. spidTheme, when set, wraps
 * both the context and the inflater. Lazily inflated stubs show the loading and error states
 * through setState, and layout-transition callbacks scroll the focused view into sight once an
 * expansion animation ends.
 */
package app.ui

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ScrollView
import com.cic_prod.epasal.R

class FormFragment2() : ValidateCancelFragment(), SpidResponseHolder, SpidThemeHolder, LayoutTransition.TransitionListener {
    /**
     * headerView and footerView are kept outside elements, and getAllItems appends them so that
     * setup, validation and parameters include them.
     */
    private var headerView: ElementParent? = null
    private var footerView: ElementParent? = null
    /**
     * Set once in onCreate: SCAN hides the submit buttons and the options menu and routes activity
     * results to scanHelper, while PDF changes what a valid form does.
     */
    private var mode: Mode = Mode.DEFAULT
    private var pdfHelper: PdfViewPresenter? = null
    private var scanHelper: DocumentCaptureScreen? = null
    /**
     * The first entry is the confirm button; this stays null when the buttons are hidden, so
     * enableSubmit and disableSubmit then only switch the state views.
     */
    private var submitPair: Pair<ButtonItem2?, ButtonItem2?>? = null
    /**
     * Set by setFocusedView and cleared by endTransition after one scroll request.
     */
    @JvmField
    var focusedView: View? = null
    var formAction: DynamicFormLoader? = null
        private set
    /**
     * Created at most once by updateDynamicButton; later calls only toggle its visibility.
     */
    private var dynamicButtonView: View? = null

    /////////////////////////////////////////////////
    /////////////// UIItems
    private val layoutId16 = lazy {
        (spidView?.layout?.let { ResourceStrings2.layoutIdOf(it) } ?: super.layoutId)
    }

    /**
     * A ViewStub inflates only once, so the lazy keeps the inflated view; if the activity or stub
     * is missing, null is cached and setState skips that view.
     */
    private val runningView = lazy {
        activity?.findViewById<ViewStub>(R.id.spid_dynamic_loading_running_stub)?.inflate()
    }

    /**
     * Reading this forces errorView to inflate first, because it searches inside that view.
     */
    private val errorIconView = lazy {
        errorView.value?.findViewById<View>(R.id.dynamic_loading_error_icon)

    }

    private val errorView = lazy {
        activity?.findViewById<ViewStub>(R.id.spid_dynamic_loading_error_stub)?.inflate()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)
        SpidViewBinder.bindSpidView(this, view, spidView)
        this.headerView = (spidView?.headerItem?.let {
            AccountRepository.createElement(this, it, view.findViewById<ViewGroup>(R.id.spid_technical_header))
        } as? ElementParent)
        // The flag is true only with more than two sections: three sections give true, two give
        // false.
        spidView?.sections?.map { CollapsibleSectionItem(this, it, ((spidView?.sections?.size ?: 0) > 2)) }?.forEach {
            addElement(it)
        }
        this.footerView = (spidView?.footerItem?.let {
            AccountRepository.createElement(this, it, view.findViewById<ViewGroup>(R.id.spid_technical_footer))
        } as? ElementParent)
        // Runs after the header and footer are assigned, because getSectionItems reaches them
        // through getAllItems.
        getSectionItems().forEach { it.setup() }
        // A null spidView gives null != true, so the buttons are still added.
        if (mode != Mode.SCAN && spidView?.hasBooleanConfiguration("hideSubmitButtons") != true) {
            updateDynamicButton(this.spidView)
            // The confirm button starts disabled only for a SUBMIT_HINT submit action; a missing
            // action leaves it enabled.
            this.submitPair = addValidateCancelButtons(this.spidView?.submitAction?.title, this.spidView?.getAction(SpidAction.ActionType.CANCEL)?.title).apply {
                this.first?.isEnabled = this@FormFragment2.spidView?.submitAction?.type != SpidAction.ActionType.SUBMIT_HINT
            }
        }
        // Each helper exists only in its own mode, as set up in onCreate.
        this.pdfHelper?.bindView(view)
        this.scanHelper?.onViewCreated(view)
        // Scroll newly expanded content into view once its layout animation has finished
        view.findViewById<View>(R.id.lisa_holder)?.let { it as? ViewGroup }?.let {
            ViewUtils.children(it)?.forEach {
                // Registers this fragment on the nested lisa_holder of each direct child, so that
                // endTransition fires for views animating there.
                it.findViewById<View>(R.id.lisa_holder)?.let { it as? ViewGroup }?.layoutTransition?.addTransitionListener(this)
            }
        }
        return view
    }

    /**
     * In PDF mode a valid form asks pdfHelper for its scroll prompt instead of submitting.
     */
    override fun onInputsValid() {
        when (this.mode) {
            Mode.PDF -> {
                this.pdfHelper?.checkScrollPrompt()
            }

            else -> {
                openSubmitLink()
            }
        }
    }

    override val layoutId: Int
        get() = layoutId16.value

    /**
     * Each message is shown on the target's parent and also stored on its spid item, where
     * hasErrors and scrollToFirstError read it.
     */
    override fun onInputsInvalid(validators: List<Validator>) {
        validators.forEach {
            (it.target as? ElementBehavior)?.elementParent()?.showError(it.message)
            (it.target as? ElementBehavior)?.elementParent()?.spidItem()?.apply {
                this.error = it.message
            }
        }
        scrollToFirstError()
    }

    /**
     * Only follows the cancel action's link; without a cancel action or link, nothing happens.
     */
    override fun closeFragment() {
        spidView?.getAction(SpidAction.ActionType.CANCEL)?.let {
            it.link?.let { link ->
                LinkNavigator.openLink(link, this)
            }
        }
    }

    /**
     * Clears every section's error first, so that only the failures from this run remain shown.
     */
    override fun validateInputs() {
        getSectionItems().forEach {
            it.showError(null)
        }
        super.validateInputs()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).let {
            (spidTheme)?.let { act ->
                act.cloneInflater(it)
            } ?: run {
                it
            }
        }
    }

    /**
     * Builds a fresh list on each call: a copy of elements followed by the header and footer when
     * present. This means getInputItems and getSectionItems rebuild it every time.
     */
    fun getAllItems(): ArrayList<FormItem2> {
        return getElementsWithSubElementsInternal(listOf(headerView, footerView).filterNotNullTo(ArrayList<FormItem2>(elements)))
    }

    override fun startTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
    }

    /**
     * Acts only when the finished view is focusedView, clearing it so the scroll happens once.
     */
    override fun endTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
        view?.let { vis ->
            if (vis == this.focusedView) {
                this.focusedView = null
                val scanVew = ResourceStrings2.findParentWithId(vis, R.id.holder_SV) as? ScrollView
                if (scanVew != null) {
                    val r = Rect()
                    scanVew.getHitRect(r)
                    // getLocalVisibleRect overwrites r with the visible part. A view that is
                    // hidden, or partly cut off (for example 40 of 120 px visible), is scrolled
                    // into view if it is shown.
                    if ((!vis.getLocalVisibleRect(r) || r.height() < vis.height) && vis.isShown) {
                        vis.getHitRect(r)
                        vis.requestRectangleOnScreen(r, false)
                    }
                }
            }
        }
    }

    /**
     * A new ContextThemeWrapper is created on every call while spidTheme is set.
     */
    override fun getContext(): Context? {
        return if (spidTheme != null) {
            ContextThemeWrapper(super.getContext(), spidTheme!!.themeId)
        } else {
            super.getContext()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // In SCAN mode only the parent's menu entries remain.
        if(mode == Mode.SCAN) { return }
        SpidViewBinder.createOptionMenu(menu, this, spidView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // In SCAN mode every result goes to scanHelper. Otherwise only a successful scan request
        // fills the first ScanInputItem, and other results are ignored.
        when {
            mode == Mode.SCAN -> {
                this.scanHelper?.onActivityResult(requestCode, resultCode, data)
            }
            ScannerActivity.ScannerLauncher.isScanRequest(requestCode) && resultCode == Activity.RESULT_OK -> {
                getInputItems().filterIsInstance<ScanInputItem>().firstOrNull()?.setValue(ScannerActivity.ScannerLauncher.getScannedCode(data))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Brings an error stored before the pause back into view.
        scrollToFirstError()
        scanHelper?.resume()
    }

    override fun onPause() {
        super.onPause()
        // The scan helper follows the lifecycle: resume, clearCapture on pause, reset on stop and
        // release on destroy.
        scanHelper?.clearCapture()
    }

    override fun onStop() {
        super.onStop()
        scanHelper?.reset()
    }

    override fun onDestroy() {
        super.onDestroy()
        scanHelper?.release()
        pdfHelper?.deleteTempFile()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.formAction = DynamicFormLoader(this)
        spidView?.let { spid ->
            when (spid.layout) {
                "spid_holder_form_scan" -> {
                    this.mode = Mode.SCAN
                    // Without an AppCompatActivity the mode is still SCAN but scanHelper stays
                    // null.
                    FragmentUtils.getAppCompatActivity(this)?.let { act ->
                        this.scanHelper = DocumentCaptureScreen(act, spid, this)
                    }
                }
                "spid_holder_form_pdf" -> {
                    this.mode = Mode.PDF
                    this.pdfHelper = PdfViewPresenter().apply {
                        this.setHost(this@FormFragment2)
                    }
                }
                else -> {}
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FormBinder2.bind(this, spidView)
    }

    override fun getConfirmLabelRes(): Int {
        // The confirm button layout depends on the submit type, and any other type or no action
        // uses the plain layout.
        return spidView?.submitAction?.type?.let { type ->
            when (type) {
                SpidAction.ActionType.SUBMIT_FINAL -> R.layout.spid_element_button_validate_final
                SpidAction.ActionType.SUBMIT_HINT -> R.layout.spid_element_button_validate_hint
                else -> R.layout.spid_element_button_validate
            }
        } ?: R.layout.spid_element_button_validate
    }

    override fun getCancelLabelRes(): Int {
        return R.layout.spid_element_button_cancel
    }

    fun getInputItems(): List<ElementBehavior> {
        return getAllItems().filterIsInstance<ElementBehavior>()
    }

    fun getSectionItems(): List<ElementParent> {
        return getAllItems().filterIsInstance<ElementParent>()
    }

    /**
     * The button is created on the first call that finds a DYNAMIC_MANUAL action. Later calls
     * without such an action hide it.
     */
    fun updateDynamicButton(itemsPtr: AppConfig?) {
        val transition = itemsPtr?.getAction(SpidAction.ActionType.DYNAMIC_MANUAL)?.also {
            if (dynamicButtonView == null) {
                this.dynamicButtonView = createDynamicButton(it).also {
                    it.setOnClickListener(this::onDynamicButtonClick)
                }
            }
        }
        dynamicButtonView?.also {
            it.visibility = if (transition != null) View.VISIBLE else View.GONE
        }
    }

    private fun onDynamicButtonClick(view: View) {
        formAction?.performLoad()
    }

    private fun createDynamicButton(action: SpidAction): View {
        // When the added element has no rootView, a detached View is returned, so the listener and
        // visibility calls still have a target that never appears on screen.
        return addElement(
            app.ui.SubmitButtonItem(action, R.layout.spid_element_button_dynamic_manuel)
        ).rootView ?: View(context)
    }

    /**
     * A null step is replaced by a new DateValue; this uses showDialogOrNew, while
     * presentStepAlternate uses showDialog.
     */
    fun presentStep(step: DateValue?, callback: (DateValue) -> Unit) {
        (step ?: DateValue()).let { dat ->
            AccountRepository.presenters().showDialogOrNew.invoke(this, dat, callback,spidTheme)
        }
    }
    fun presentStepAlternate(step: DateValue?, callback: (DateValue) -> Unit) {
        (step ?: DateValue()).let { dat ->
            AccountRepository.presenters().showDialog.invoke(this, dat, callback,spidTheme)
        }
    }


    /**
     * Counts an item only if it has an error and its inputs are not empty; with no spidView the
     * result is false.
     */
    fun hasErrors(): Boolean {
        return this.spidView?.allSpidItemsWithMappedSubItems?.let { act ->
            act.any { it.hasError() && !AccountRepository.isInputListEmpty(it.inputs) }
        } ?: false
    }

    private fun scrollToFirstError() {
        if (!hasErrors()) { return }
        // Picks the first displayed input whose item carries an error. It scrolls the holder_SV
        // scroll view to that input's top, or asks the parent for child focus when there is no
        // such scroll view.
        getInputItems().firstOrNull {
            it.elementParent()?.spidItem()?.hasError() == true && it.elementParent()?.isDisplayed() == true
        }?.let {
            it.elementParent()?.rootView?.let { view ->
                val scanVew = ResourceStrings2.findParentWithId(view, R.id.holder_SV) as? ScrollView
                if (scanVew != null) {
                    scanVew.smoothScrollTo(0, view.top)
                } else {
                    ViewUtils.parentViewGroup(view)?.requestChildFocus(view, view)
                }
            }
        }
    }

    fun setFocusedView(item: BoundInput) {
         // A null rootView leaves the previous focusedView in place.
         item.rootView?.let {
            this.focusedView = it
        }
    }

    /////////////////////////////////////////////////
    /////////////// UI Actions
    private fun setState(state: ScreenState, listener: View.OnClickListener? = null) {
        errorView.value?.let {
            it.setOnClickListener(listener)
            ViewUtils.setVisible(it, state == ScreenState.ERROR)
        }
        errorIconView.value?.let {
            ViewUtils.setVisible(it, state == ScreenState.ERROR)
        }
        runningView.value?.let {
            ViewUtils.setVisible(it, state == ScreenState.LOADING)
        }
    }

    private fun showIdle() {
        setState(ScreenState.IDLE)
    }

    private fun showLoading() {
        setState(ScreenState.LOADING)
    }

    fun showError(listener: View.OnClickListener) {
        setState(ScreenState.ERROR, listener)
    }

    fun enableSubmit() {
        showIdle()
        submitPair?.first?.isEnabled = true
    }

    fun disableSubmit() {
        showLoading()
        submitPair?.first?.isEnabled = false
    }

    /**
     * Returns null when there is no submit link.
     */
    fun openSubmitLink(): Unit? {
        val link = buildSubmitLink(false)
        return link?.let { li ->
            LinkNavigator.openLink(li, this)
        }
    }

    fun buildSubmitLink(dynamic: Boolean = false): LinkParams? {
        var link = spidView?.submitAction?.link
        // With any PhotoFormItem present, the parameters are set on the object returned by copy;
        // otherwise they are written onto the submit action's own link.
        if (getAllItems().filterIsInstance<PhotoFormItem>().isNotEmpty()) {
            link = link?.copy(link.url, link.type)
        }
        // Parameters are ordered as follows: the inputs' own parameters, then the section expand
        // states, then the formParameters that have a non-null key.
        val params = AccountRepository.toArrayList(getInputItems().flatMap { it.requestParameters(dynamic) })
        params.addAll(buildExtraParams())
        spidView?.formParameters?.mapNotNull { p ->
            p.key?.let { k ->
                RequestParameter(k, p.value)
            }
        }?.let { js ->
            params.addAll(js)
        }
        link?.additionalParameters = params
        link?.isDynamic = dynamic
        return link
    }

    private fun buildExtraParams(): List<RequestParameter> {
        // Only collapsible sections with a non-empty form name contribute, each sending its form
        // name with its expand label.
        return getAllItems()
            .filterIsInstance<CollapsibleSectionItem>()
            .filter { it.isCollapsible() && it.getFormName().isNotEmpty() }
            .map { RequestParameter(it.getFormName(), it.getExpandLabel()) }
    }

    private enum class Mode {
        PDF, SCAN, DEFAULT
    }

    enum class ScreenState {
        IDLE, LOADING, ERROR
    }

}
