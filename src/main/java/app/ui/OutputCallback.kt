/*
 * Function object that forwards each received link to ViewMapper.openLink with the held fragment.
 */
package app.ui

import androidx.fragment.app.Fragment

internal class OutputCallback(private val spidFragment: Fragment) : (LinkParams) -> Unit {
    override fun invoke(link: LinkParams) {
        ViewMapper.openLink(link, spidFragment)
    }
}
