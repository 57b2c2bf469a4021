package app.ui

/**
 * The blocking loading dialog shown while a request runs: a progress layout with a message. It
 * keeps the request it stands for, so the caller can tell which call it belongs to.
 */
open class BaseLoadingFragment : ProgressDialog2() {

    /** The request shown as loading; not kept across a re-creation of the dialog. */
    var request: WebServiceRequest? = null

    companion object factory {
        /** A loading dialog showing [message] in the layout [layoutId]. */
        @JvmStatic
        fun create(message: CharSequence?, layoutId: Int): BaseLoadingFragment = BaseLoadingFragment().also {
            it.message = message
            it.layoutId = layoutId
        }

        @JvmStatic
        fun newInstance(message: String?, layoutId: Int): BaseLoadingFragment = create(message, layoutId)
    }
}
