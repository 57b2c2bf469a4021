/*
 * Shows a consent step on top of the terms page. A switch item is inserted as the first element,
 * and the primary button stays disabled until the switch reports checked. Accept and decline both
 * mark the consent prompt as seen, remove this fragment and finish the host activity.
 */
package app.ui

import com.cic_prod.epasal.R

class ConsentFragment : TermsFragment()
{
	private val layoutResId = R.layout.re_fragment_onboarding_consent
	
	private var onAccept: () -> Unit = {
		with(ConsentPrefs())
		{
			markAnalyticsConsentSeen()
		}
		FragmentUtils.removeFragment(this)
		
		activity?.finish()
	}
	
	private var onDecline: () -> Unit = {
		with(ConsentPrefs())
		{
			markAnalyticsConsentSeen()
		}
		FragmentUtils.removeFragment(this)
		
		activity?.finish()
	}
	
	override val primaryFallback get() = onAccept
	
	override val secondaryFallback get() = onDecline
	
	override val title get() = 2131886761.toLocalizedString()
	
	override fun onViewReady()
	{
		val clickPlus = 2131889061.toLocalizedString()
		val clickMinus = 2131889060.toLocalizedString()
		val swipeForward = 2131889063.toLocalizedString()
		val swipeBackward = 2131889062.toLocalizedString()
		
		val switchItem = ConsentSwitchItem(clickPlus, clickMinus, swipeForward, swipeBackward)
		
		addElement(switchItem, 0)
		
		primaryButton?.isEnabled = false
		secondaryButton?.isEnabled = true
		
		switchItem.checkedListeners.add { enabled: Boolean ->
			primaryButton?.isEnabled = enabled
		}
	}
	
	override val layoutId get() = layoutResId
	
	override fun getCancelLabelRes() = R.layout.re_element_formitem_button_cancel
	
	/**
	 * These empty overrides stop the page-load result from changing the buttons, so the switch
	 * alone controls the primary button.
	 */
	override fun disableButtons() = Unit
	
	override fun enableButtons(browserView: BrowserView) = Unit
}
