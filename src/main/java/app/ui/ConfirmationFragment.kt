/*
 * Renders a confirmation layout from the arguments that ConfirmActivity passes in: an animation
 * chosen by success, a title, a subtitle and a main button. Pressing the button calls
 * onInputsValid, which by default goes back through the activity and so reaches its finish.
 * Subclasses may override animationRes, onInputsValid or close.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.cic_prod.epasal.R

open class ConfirmationFragment : ElementFragment() {
    override val layoutRes: Int = R.layout.item_detail_confirmation

    private val title by lazy {
        arguments?.getString("EXTRA_TITLE")
    }
    private val subtitle by lazy {
        arguments?.getString("EXTRA_SUBTITLE")
    }
    private val validateText by lazy {
        arguments?.getString("EXTRA_VALIDATE_TEXT")
    }
    /**
     * This is resolved lazily from view, so the first access must happen once the view exists. An
     * earlier access would cache null.
     */
    private val mainView by lazy {
        view?.findViewById<TextView>(R.id.main)
    }
    private val iconRes: Int by lazy {
        animationRes()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LottieAnimationView>(R.id.image)?.run {
            isVisible = true
            setAnimation(iconRes)
            tintLottieMono()
        }
        view.findViewById<TextView>(R.id.title)?.bindText(title)
        view.findViewById<TextView>(R.id.subtitle)?.bindText(subtitle)

        // Without a validate text, the main view keeps its layout content and gets no click
        // listener.
        validateText?.let { text ->
            mainView?.bindText(text)
            mainView?.setOnClickListener { onInputsValid() }
        }
    }

    open fun close() {
        activity?.onBackPressed()
    }

    /** The main button was pressed: the screen closes. */
    open fun onInputsValid() = close()

    /**
     * A missing EXTRA_SUCCESS counts as false and selects the second branch.
     */
    open fun animationRes(): Int =
        when (arguments?.getBoolean("EXTRA_SUCCESS") == true) {
            true -> ThemeAttributeReader(requireContext()).getResourceId(6, 2131820547)
            false -> ThemeAttributeReader(requireContext()).getResourceId(8, 2131820550)
        }
}
