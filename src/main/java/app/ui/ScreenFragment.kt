package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cic_prod.epasal.R

/**
 * Full screen showing an error ([error], from the arguments) with its message, and the actions
 * a subclass wires to its buttons.
 */
open class ScreenFragment : BaseFragment() {

    val error: ErrorResult by lazy { arguments?.getSerializable(EXTRA_ERROR) as ErrorResult }

    /** Run with the error by the screen's main button. */
    var primaryAction: ((ErrorResult) -> Unit)? = null

    /** Gives the label of the main button for the error. */
    var secondaryTextProvider: ((ErrorResult) -> String)? = null

    open fun layoutId(): Int = R.layout.re_fragment_security_push_error_fullscreen

    open fun getLayoutResource(): Int = layoutId()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(getLayoutResource(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view as View?)
    }

    /** Shows the error message; subclasses add their own views after calling this. */
    open fun onViewCreated(view: View?) {
        view?.findViewById<TextView>(R.id.title)?.text = error.returnMessage
    }

    /** Leaves this screen: back to the previous one, or out of the activity when it is the first. */
    fun popScreen() {
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        } else {
            activity?.finish()
        }
    }

    companion object {
        private const val EXTRA_ERROR = "EXTRA_ERROR"

        fun createArgs(error: ErrorResult): Bundle = Bundle().apply { putSerializable(EXTRA_ERROR, error) }

        fun newInstance(error: ErrorResult): ScreenFragment = ScreenFragment().apply { arguments = createArgs(error) }
    }
}
