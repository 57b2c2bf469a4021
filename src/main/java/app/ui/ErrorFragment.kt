/*
 * Error screen that reads an ErrorResult from its arguments, fills the layout's message and action
 * views from it, and announces a detail text through FeatureFlags. createArguments and getError
 * share one key, so errors must be passed in through createArguments.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cic_prod.epasal.R

abstract class ErrorFragment : BaseFragment() {
    /**
     * Supplies the action view's text, and when it is null or returns null, getActionText() is
     * used instead.
     */
    var messageProvider: ((ErrorResult) -> String?)? = null
    var actionListener: ((ErrorResult) -> Unit)? = null

    /**
     * Missing arguments, or a value that is not an ErrorResult, fall back to an ErrorResult with
     * returnCode 0.
     */
    open fun getError(): ErrorResult {
        return arguments
            ?.getSerializable(EXTRA_ERROR)
            ?.let { it as? ErrorResult }
            ?: ErrorResult(returnCode = 0)
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layoutView = inflater?.inflate(getLayoutId(), container, false)

        bindViews(layoutView)

        return layoutView ?: View(context)
    }

    open fun bindViews(view: View?) {
        val error = getError()
        val title = view?.findViewById<TextView>(androidx.loader.R.id.title)
        val text = view?.findViewById<TextView>(androidx.loader.R.id.text)
        text?.run { TextViewHelper.setText(this, getMessage(error)) }

        view?.findViewById<View>(R.id.action_view)?.apply {
            if (this is TextView) {
                this.text = messageProvider?.invoke(error) ?: getActionText()
            }
            // The action view is only visible when an actionListener is set. A click calls the
            // listener with the error and then removes this fragment.
            TextViewHelper.setVisible(this, actionListener != null)
            actionListener?.run {
                setOnClickListener {
                    this(error)
                    FragmentUtils.removeFragment(this@ErrorFragment)
                }
            }
        }

        // Unless getDetailText is overridden, the announced text joins the current title and
        // message texts on two lines.
        val detail = getDetailText() ?: "${title?.text}\n${text?.text}"
        FeatureFlags.announce(detail)
    }

    protected abstract fun getLayoutId(): Int

    protected open fun getDetailText(): String? {
        return null
    }

    protected abstract fun getMessage(error: ErrorResult): String

    protected abstract fun getActionText(): String

    companion object {
        private const val EXTRA_ERROR = "EXTRA_ERROR"

        fun createArguments(error: ErrorResult): Bundle {
            return Bundle().withSerializable(EXTRA_ERROR, error)
        }
    }
}
