/*
 * Fragment base that runs the abstract createView and then the onViewReady hook inside a final
 * onCreateView. When the fragment has no host, it falls back to the AppContext application
 * context.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

@Suppress("UNUSED_VARIABLE")
abstract class BaseFragment : Fragment()
{
	companion object
	{
		@Suppress("NOTHING_TO_INLINE")
		inline fun <T> instantiate(fragmentClass: Class<T>, arguments: Bundle = Bundle()): T
		{
			@Suppress("UNCHECKED_CAST")
			return Fragment.instantiate(AppContext.instance, fragmentClass.name, arguments) as T
		}
	}


	override fun getContext(): Context? = super.getContext() ?: AppContext.instance


	abstract fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View


	open fun onViewReady()
	{}


	final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
	{
		val root = createView(inflater, container, savedInstanceState)

		// Called before onCreateView returns, so the fragment's getView() is still null inside
		// this hook.
		onViewReady()

		return root
	}
}
