/*
 * Loading screen whose view is inflated from getLayoutId, with an optional title and description
 * from its arguments written into the layout's title and text views. newInstance stores both under
 * the private keys that createView reads, so instances should be built through it.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The LoadingFragment3 can be used to display a loading view.
 * A title and a description can be passed as arguments; they are shown
 * in the TextViews with the ids title and text of the layout.
 */
abstract class LoadingFragment3 : BaseFragment() {
    open fun getAccessibilityTitle(): String? {
        return null
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater?.inflate(getLayoutId(), container, false)

        // This is announced each time the view is created, but only when a subclass returns a
        // non-null accessibility title.
        getAccessibilityTitle()?.run {
            FeatureFlags.announce(this)
        }

        // The layout is made clickable only when accessibility is off, so that it takes touches
        // itself instead of letting them reach the views behind it.
        if(!FeatureFlags.isAccessibilityEnabled()) {
            layout?.isClickable = true
        }
        arguments?.getString(LOADING_TITLE_EXTRA)?.run {
            layout?.findViewById<TextView>(androidx.loader.R.id.title)?.let { TextViewHelper.setText(it, this) }
        }

        arguments?.getString(LOADING_DESCRIPTION_EXTRA)?.run {
            layout?.findViewById<TextView>(androidx.loader.R.id.text)?.let { TextViewHelper.setText(it, this) }
        }

        return layout ?: View(context)
    }

    abstract fun getLayoutId(): Int

    companion object {
        private const val LOADING_TITLE_EXTRA = "LOADING_TITLE_EXTRA"
        private const val LOADING_DESCRIPTION_EXTRA = "LOADING_DESCRIPTION_EXTRA"
        /**
         * args defaults to a new Bundle, and a bundle that is passed in gets the title and
         * description added before the fragment is instantiated.
         */
        fun <T : LoadingFragment3> newInstance(
            c: Class<T>,
            title: String? = null,
            description: String? = null,
            args: Bundle = Bundle()
        ): T {
            return BaseFragment.instantiate(
                c,
                args
                    .withString(LOADING_TITLE_EXTRA, title)
                    .withString(LOADING_DESCRIPTION_EXTRA, description)
            )
        }
    }
}
