package app.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * A response of the SPID engine: the screen it describes ([view], or [tabs]), the link it was
 * loaded from, and what the server asks next (a redirect link or push enrolment information).
 */
class FormResult @JvmOverloads constructor(
    var view: AppConfig? = null,
    var tabs: SpidTabs? = null,
    val standalone: Boolean = false,
) : Serializable {

    var fromLink: SpidLink? = null
    var redirectLink: SpidLink? = null
    var pushInformation: EnrollmentConfig? = null

    private var parent: FormResult? = null

    /** The screen content: the view, or else the tabs. */
    val content: ContentItem?
        get() = view ?: tabs

    val parentSpidResponse: FormResult?
        get() = parent

    fun setParentSpidResponse(parent: FormResult?) {
        this.parent = parent
    }

    /** Runs the configured processing (mapped items, item handlers, processors) on the view. */
    fun processContent() {
        view?.let { ComponentDsl.layoutRegistry.onSelect(it) }
    }

    /**
     * A new fragment showing this response: tabs, a form when the view has a submit action, or a
     * list. The response and theme go into its arguments.
     */
    @JvmOverloads
    fun asNewFragmentInstance(theme: ThemeId? = null): Fragment? {
        val fragment: Fragment = when {
            tabs != null -> SpidTabsFragment()
            view?.submitAction != null -> FormFragment2()
            view != null -> SectionListFragment()
            else -> return null
        }
        fragment.arguments = Bundle().apply {
            putSerializable("SPID_RESPONSE_EXTRA", this@FormResult)
            theme?.let { putSerializable("SPID_THEME_EXTRA", it) }
        }
        return fragment
    }
}
