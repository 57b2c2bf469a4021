package app.ui

import android.widget.EditText
import java.util.concurrent.TimeUnit

/**
 * Coordinates "dynamic input" form loading for a single form page. It asks the host page to fetch
 * fresh form data whenever a dynamic input changes, applies the returned data back onto the matching
 * form items, and serializes those (possibly debounced) requests.
 */
class DynamicFormLoader(private val host: FormFragment2) {
    /**
     * loadingCall holds the rerun scheduled while a request is in flight, and pendingRequest holds
     * that in-flight request. Both are guarded by the lock on this.
     */
    private var loadingCall: Disposable? = null
    private var pendingRequest: Disposable? = null

    /**
     * First input made visible by the last loading; it gets the focus afterwards.
     */
    private var focusedInput: BoundInput? = null
    private var focusedEditor: DecimalInputItem? = null

    /**
     * Where was the cursor in the focused EditText (if any).
     */
    private var savedSelection: Int? = null

    /**
     * Elements calling for a dynamic input loading.
     */
    private val pendingElements = HashSet<ElementBehavior>()

    /**
     * Read once on first use; later changes to spidView do not change the mode.
     */
    private val loadingModeLazy = lazy {
        host.spidView?.dynamicLoadingMode ?: LoadingMode.DEFAULT
    }

    /**
     * In soft loading the requests of numeric fields are debounced.
     */
    private val loadingMode by loadingModeLazy

    fun requestLoad(element: ElementBehavior) {
        // Listen on the change event of a specific item
        if (element.inputData.isDynamicInput) {
            val observable = Observable.create<Any> {
                subscribeToValue(element, it)
            }
            // Debounce for numeric fields in soft loading
            (if (loadingMode == LoadingMode.SOFT && (element.formItem is DecimalInputItem || element.formItem is AmountInputItem)) {
                // In SOFT mode, numeric fields emit only after 1 second without changes. A burst
                // of keystrokes yields a single load.
                observable.debounce(1, TimeUnit.SECONDS, ServiceLocator.computation)
            } else {
                observable
            }).doOnNext {
                queueDynamicLoad(it as ElementBehavior)
            }.subscribe()
        }
    }

    private fun subscribeToValue(element: ElementBehavior, emitter: Emitter<Any>) {
        element.formItem?.addListener {
            // Changes before the element is ready, and null values, never trigger a load.
            if (element.isReady && it != null) {
                emitter.onNext(element)
            }
        }
    }

    fun onFormLoaded(updatedView: AppConfig?) {
        synchronized(this) {
            host.spidView?.let {
                it.formParameters = updatedView?.formParameters
            }
            host.updateDynamicButton(updatedView)
            // pendingElements is a HashSet, so with several triggers, which one is taken is not
            // determined.
            val trigger = pendingElements.firstOrNull()
            val decimalItem = trigger?.formItem as? DecimalInputItem
            if (decimalItem?.editText != null) {
                // Focused element may not have an EditText
                focusedEditor = decimalItem
                savedSelection = decimalItem.editText?.selectionStart
            }
            // Reset so that only an input made visible by this load can take the focus.
            this.focusedInput = null
            // Update all the form items
            updatedView?.allSpidItemsWithMappedSubItems
                ?.filter { it.uuid != null }
                ?.forEach { item ->
                    val input = findInputByUuid(item)
                    if (input != null) {
                        updateInput(input, item, trigger)
                    } else {
                        AnimUtils.logWarning("${item.uuid} not found")
                    }
                }
            // Update the sections' status
            updatedView?.sections?.filter { it.uuid != null }?.forEach { section ->
                val sectionItem = findSectionByUuid(section)
                sectionItem?.syncCollapsed(section)
            }
            // Restore focus after bindings
            restoreFocus()
            // Restore cursor position in the focused editor
            if (decimalItem?.editText != null) {
                try {
                    val position = savedSelection
                    if (position != null) {
                        focusedEditor?.editText?.setSelection(position)
                    }
                } catch (e: Exception) {
                    AnimUtils.logWarning("Unable to set EditText's position on Dynamic Loading")
                    AnimUtils.logError(e)
                }
            }
            // If a rerun was scheduled during this request, it is cancelled and replaced by an
            // immediate load. Submit stays disabled until a load finishes with nothing scheduled.
            pendingElements.clear()
            this.loadingCall.let {
                if (it != null) {
                    loadingCall = null
                    it.dispose()
                    // Load the form again
                    startLoad()
                } else {
                    // Enable the form submission
                    host.enableSubmit()
                }
            }
        }
    }

    private fun restoreFocus() {
        // Focus is moved only when the user is not already typing in an EditText.
        if (host.view?.findFocus() !is EditText) {
            // Ensure the focused element is visible
            focusedInput?.let {
                host.setFocusedView(it)
            }
        }
    }

    private fun findInputByUuid(item: ListItem3): BoundInput? =
        host.getAllItems().filterIsInstance<BoundInput>().find {
            it.item.uuid == item.uuid
        }

    private fun findSectionByUuid(section: Section): CollapsibleSectionItem? {
        return host.elements.filterIsInstance<CollapsibleSectionItem>().find {
            it.getSection().uuid == section.uuid
        }
    }

    /**
     * Updates an item with the new value, if present
     */
    private fun updateInput(
        input: BoundInput,
        item: ListItem3,
        triggeringElement: ElementBehavior?,
    ) {
        input.item.updateValueFrom(item)
        ViewMapper.mapItem(host, input.rootView, input.item)
        if (input is ElementParent) {
            // onError handling
            if (input.errorText != input.item.error) {
                input.setError(input.item.error)
            }
        }
        if (input.isVisible != input.item.isVisible) {
            // Update the field's visibility
            input.isVisible = input.item.isVisible
            // Only the first input turning visible in this pass is kept.
            if (input.isVisible && focusedInput == null) {
                focusedInput = input
            }
        }
        // Propagate change to other bound inputs
        val inputs = input.item.inputs
        if (inputs != null) {
            // Only bound inputs that the response also lists are propagated, matched by name or by
            // a non-null uuid.
            for (spidInput in inputs.filter {
                (item.inputs?.find { other -> other.name == it.name } != null) ||
                        (item.inputs?.find { other -> other.uuid != null && other.uuid == it.uuid } != null)
            }) {
                val found = host.getInputItems().find {
                    // The triggering element is skipped so its own value is not overwritten while
                    // being edited.
                    matchesInput(it, spidInput) && it != triggeringElement
                }
                found?.applyInput(input.item, spidInput)
            }
        }
    }

    /**
     * Null names or uuids never match, so inputs without identifiers are left untouched.
     */
    private fun matchesInput(element: ElementBehavior, spidInput: SpidInput) =
        (spidInput.name != null && element.inputData.name == spidInput.name) ||
                (spidInput.uuid != null && element.inputData.uuid == spidInput.uuid)

    private fun queueDynamicLoad(element: ElementBehavior) {
        synchronized(this) {
            AnimUtils.logInfo("Dynamic Loading triggered by " + element.inputData)
            pendingElements.add(element)
            startLoad()
        }
    }

    /**
     * Entry point for the dynamic loading.
     */
    fun startLoad() {
        synchronized(this) {
            host.disableSubmit()
            // With no request in flight, load now. Otherwise schedule one rerun 3 seconds later;
            // further triggers before it fires are merged into that single rerun.
            if (pendingRequest == null) {
                // Start loading
                performLoad()
                AnimUtils.logInfo("Dynamic Loading call started")
            } else if (loadingCall == null) {
                // Wait 3 seconds to consolidate multiple calls
                loadingCall = Observable.just(Unit)
                    .delay(3, TimeUnit.SECONDS)
                    .subscribe {
                        onScheduledLoad(it)
                    }
                AnimUtils.logInfo("Dynamic Loading call scheduled")
            } else {
                AnimUtils.logInfo("Dynamic Loading call already scheduled")
            }
        }
    }

    private fun onScheduledLoad(value: Any?) {
        synchronized(this) {
            // Cleared first, so triggers arriving during this load can schedule a new rerun.
            loadingCall = null
            performLoad()
        }
    }

    fun performLoad() {
        synchronized(this) {
            // With no link, no request is made and submit remains disabled.
            val link = host.buildSubmitLink(true)
            if (link != null) {
                val requestParams: ReactiveRequest = LinkResolver().buildRequest(
                    link,
                    host,
                    host.spidResponse
                )
                StreamCache.subscribe(requestParams, object : EventListener {
                    override fun dispatchEvent(requestId: RequestId, result: ResultEvent) {
                        if (result is ErrorResult) {
                            // On error, the scheduled rerun is dropped and the retry offered by
                            // showError restarts through startLoad.
                            synchronized(this@DynamicFormLoader) {
                                loadingCall?.dispose()
                                loadingCall = null
                                pendingRequest = null
                            }
                            host.showError {
                                startLoad()
                            }
                        } else if (result is SuccessEvent) {
                            // Cleared before onFormLoaded, so a startLoad made from it performs
                            // the request at once instead of scheduling another delay.
                            pendingRequest = null
                            var formResult: FormResult? = result.response as? FormResult
                            onFormLoaded(formResult?.view)
                        }
                    }

                    override fun onAction(disposable: Disposable) {
                        // A newer subscription replaces the previous in-flight request, so only
                        // one response is applied.
                        pendingRequest?.dispose() // Cancel if requested again
                        pendingRequest = disposable
                    }
                })
            }
        }
    }

    enum class LoadingMode {
        /**
         * Start loading as soon as a value changes.
         */
        DEFAULT,

        /**
         * Debounced mode.
         */
        SOFT
    }
}
