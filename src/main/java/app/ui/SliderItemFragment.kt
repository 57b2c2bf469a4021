/*
 * Renders one onboarding slide from a serialized ScreenHeader passed in through newInstance. The
 * three text views are filled from it. Media comes from a Lottie URL if one is set, and otherwise
 * from an image URL.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.cic_prod.epasal.R
import com.e_i.bad.views.BadTextView
import java.io.Serializable

class SliderItemFragment : ElementFragment()
{
	companion object Factory
	{
		fun newInstance(itemHolder: Serializable?): SliderItemFragment
		{
			val arguments = Bundle()
			arguments.putSerializable("EXTRA_ITEM_HOLDER", itemHolder)
			
			return BaseFragment.instantiate(SliderItemFragment::class.java, arguments)
		}
	}
	
	/**
	 * An argument that is not a ScreenHeader gives null here, and every field read below then sets
	 * null text.
	 */
	private val args by lazy { arguments?.getSerializable("EXTRA_ITEM_HOLDER") as? ScreenHeader }
	
	private val layoutResId = R.layout.onboarding_default_slider_item
	
	override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
	{
		val itemView = inflater?.inflate(layoutResId, container, false) ?: View(AppContext.getContext())
		
		// An empty super title hides the view with INVISIBLE rather than GONE, so it still takes
		// up its space in the layout.
		if (args?.superTitle.isNullOrEmpty())
		{
			itemView.findViewById<BadTextView>(androidx.loader.R.id.title).visibility = View.INVISIBLE
		}
		else
		{
			itemView.findViewById<BadTextView>(androidx.loader.R.id.title).text = args?.superTitle
		}
		
		itemView.findViewById<BadTextView>(R.id.subtitle).text = args?.mainTitle
		itemView.findViewById<BadTextView>(androidx.loader.R.id.text).text = args?.subTitle
		
		val imageView = itemView.findViewById<ImageView>(androidx.transition.R.id.image)
		val lottieView = itemView.findViewById<LottieAnimationView>(R.id.lottie)
		
		// Lottie takes priority; the image branch is tried only when no Lottie URL is set.
		if (!args?.lottieURL.isNullOrEmpty())
		{
			val lottieUrl = ServiceWorkflows().getLottieAnimationUrl(args?.lottieURL ?: "")
			
			lottieView.setAnimationFromUrl(lottieUrl)
			lottieView.visibility = View.VISIBLE
			
			imageView.visibility = View.GONE
			
			lottieView.setFailureListener {
				// Load failures are ignored.
			}
		}
		else if (!args?.imageURL.isNullOrEmpty())
		{
			val iconLoader = SpidFabFactory.newSpidBuilder()
			val imageUrl = iconLoader.getImageUrl(requireContext(), args?.imageURL ?: "")
			
			// When the loader returns no URL, neither visibility changes, so both views stay as
			// the layout defines them.
			if (imageUrl != null)
			{
				ImageLoader.setImageUrl(imageView, imageUrl)
				
				imageView.visibility = View.VISIBLE
				lottieView.visibility = View.GONE
			}
		}
		
		return itemView
	}
}
