/*
 * A base onboarding page that loads its content into a nested web fragment and ties the primary
 * and secondary buttons to the page load. The buttons start disabled. When the page finishes they
 * are enabled, unless loading failed and error screens are on, in which case an error fragment
 * with a retry is added to the content holder.
 */
package app.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import io.reactivex.disposables.Disposable
import com.cic_prod.epasal.R

abstract class TermsFragment : OnboardingFragment()
{
	private var disposable: Disposable? = null
	
	private val layoutResId = R.layout.re_fragment_onboarding_terms
	
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		
		primaryButton?.isEnabled = false
		secondaryButton?.isEnabled = false
		
		FragmentUtils.getAppCompatActivity(this)?.window?.statusBarColor = ContextCompat.getColor(requireContext(), 2131100491)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		
		if (savedInstanceState == null)
		{
			loadContent()
		}
	}
	
	protected open val title get() = getStringSafe(2131888864)
	
	private fun loadContent()
	{
		val browserFragment = WebFragment.newInstance(title)
		
		addNestedFragment(browserFragment, R.id.nested_fragment_holder)
		
		// Disposing the previous subscription first stops a retry from leaving older page
		// listeners active.
		disposable?.dispose()
		
		disposable = browserFragment.pageFinished.subscribe { success: Boolean ->
			when
			{
				(!success && FeatureChecks.isErrorScreenEnabled()) -> // Show an error with a retry.
				{
					disableButtons()
					
					// The retry lambda calls loadContent again, which adds a new web fragment to
					// the same holder.
					val errorFragment = CompactErrorFragment.newInstance(ErrorResult(), { loadContent() })
					
					addNestedFragment(errorFragment, R.id.nested_fragment_holder)
				}
				else ->
				{
					browserFragment.getWebView()?.let { enableButtons(it) }
				}
			}
		}
	}
	
	protected open fun enableButtons(browserView: BrowserView)
	{
		primaryButton?.isEnabled = true
		secondaryButton?.isEnabled = true
	}
	
	protected open fun disableButtons()
	{
		primaryButton?.isEnabled = false
		secondaryButton?.isEnabled = false
	}
	
	override fun onDestroy()
	{
		super.onDestroy()
		
		// Ending the page-finished subscription stops its callback from touching this fragment's
		// buttons.
		disposable?.dispose()
	}
	
	override fun getConfirmLabelRes() = R.layout.re_element_formitem_button_validate
	
	override val layoutId get() = layoutResId
}
