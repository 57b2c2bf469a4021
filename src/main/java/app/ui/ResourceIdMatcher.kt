/*
 * A Filter that accepts a list item only when its layout name matches one of the given resource
 * ids. The background argument is ignored, and a null item or layout is rejected.
 */
package app.ui

abstract class ResourceIdMatcher(vararg val resourceIds: Int) : Filter() {

    private val mappedResouces by lazy {
        resourceIds.map {
            it.toResourceName()
        }
    }

    override fun accepts(listItem: ListItem3?, background: ListOutput): Boolean {
        return listItem?.layout?.let {
            mappedResouces.contains(it)
        } ?: false
    }
}
