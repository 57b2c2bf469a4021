/*
 * Keeps in-memory navigation history as named stacks, each an ordered map from flow key to a list
 * of entries, starting with a "ROOT_STACK" flow. stacksByFlow holds the stacks by name and
 * currentStack points at the active one, which starts as "DEFAULT_APP_STACK". pushFlow appends an
 * entry for a content item, opening or reordering flows and setting the item's transitions;
 * popNavigation, popIfPresent and reduceStackTo cut history back to a navigation id through
 * truncateStackAt, which drops later flows first. Most public members lock on the object;
 * getStackNavigationIds and addNavigationIdToStack do not.
 */
package app.ui

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

object NavigationStack {
    private var currentStack: LinkedHashMap<String, ArrayList<StackEntry>> =
        createRootStack()
    /**
     * The default entry holds the same map instance as currentStack, which lets
     * getCurrentStackName find it by identity.
     */
    private val stacksByFlow: HashMap<String, LinkedHashMap<String, ArrayList<StackEntry>>> =
        MapUtils.hashMapFromPairs(arrayOf(Pair("DEFAULT_APP_STACK", currentStack)))


    private fun createRootStack(): LinkedHashMap<String, ArrayList<StackEntry>> {
        return MapUtils.linkedMapFromPairs(arrayOf(Pair("ROOT_STACK", ArrayList<StackEntry>())))
    }

    fun switchStack(stackName: String) {
        synchronized(this) {
            // An unknown name gets a fresh stack holding only an empty root flow.
            currentStack = stacksByFlow.getOrPut(stackName) { createRootStack() }
        }
    }

    fun getCurrentStackName(): String {
        synchronized(this) {
            // Compares by identity, so a stack is named only if this exact map is registered.
            return stacksByFlow.entries.firstOrNull { it.value === currentStack }?.key
                ?: "DEFAULT_APP_STACK"
        }
    }

    val navigationIds: List<String>
        get() {
            synchronized(this) {
                val arrayList = ArrayList<StackEntry>()
                // Entries are flattened in the map's iteration order, flow by flow.
                for (entry in currentStack.entries) {
                    arrayList.addAll(entry.value)
                }
                return arrayList.map { it.navigationId }
            }
        }


    fun finishWithCurrentStack(activity: AppCompatActivity) {
        synchronized(this) {
            val key = AccountRepository.keyOf(currentStack)
            popNavigation(activity, key)
        }
    }

    fun getStackNavigationIds(navigationId: String): List<String>? {
        val entry = AccountRepository.findEntry(currentStack, navigationId)
        return entry?.ids
    }

    fun addNavigationIdToStack(navigationId: String, value: String) {
        AccountRepository.appendNavigationId(currentStack, navigationId, value)
    }

    /**
     * The entry's ids are replaced from the whole link before the stack is truncated at the link's
     * part before "?". The activity is finished unless its content item has that same navigation
     * id.
     */
    fun popNavigation(activity: Activity?, link: String) {
        synchronized(this) {
            val navigationId = stripQuery(link)
            val navigationEntry = AccountRepository.findEntry(currentStack, navigationId)
            navigationEntry?.ids = parseNavigationIds(link)
            truncateStackAt(navigationId)
            if (activity is BaseActivity && activity.contentItem?.navigationId != navigationId) {
                activity.finish()
            }
        }
    }



    private fun parseNavigationIds(link: String): List<String> {
        val strReplace = StringUtils.replace(link, "withConfigurations=", "")

        arrayOf(",").let {
            return CollectionUtils.toList(StringUtils.split(strReplace, it))
        }
    }

    private fun stripQuery(link: String): String {
        return StringUtils.substringBefore(link, "?")
    }

    /**
     * Returns whether the id was in the current stack, and truncates to it only in that case.
     */
    fun popIfPresent(item: ContentItem): Boolean {
        var contains = false
        synchronized(this) {
            val navigationId = item.navigationId
            contains = navigationIds.contains(navigationId)
            if (contains) {
                truncateStackAt(navigationId)
            }
        }
        return contains
    }

    /**
     * Does nothing for an unknown stack name. An existing flow is moved to the end with modal add
     * transitions, a new flow gets an empty list with modal start transitions, and an item without
     * a flow trims the map back to the root.
     */
    fun pushFlow(item: ContentItem, stackName: String  = getCurrentStackName()) {
        synchronized(this) {
            val map: LinkedHashMap<String, ArrayList<StackEntry>> = stacksByFlow[stackName] ?: return

            val flowId = item.flowId
            if (flowId != null) {
                if (map.keys.contains(item.flowId)) {
                    AccountRepository.moveToEnd(map, flowId)
                    item.navigationTransitionIn = NavigationTransition.MODAL_ADD
                    item.navigationTransitionOut = NavigationTransition.MODAL_PREVIOUS
                } else {
                    map[flowId] = ArrayList()
                    item.navigationTransitionIn = NavigationTransition.MODAL_START
                    item.navigationTransitionOut = NavigationTransition.MODAL_FINISH
                }
            } else {
                AccountRepository.trimToRoot(map)
            }
            val entry = map.values.last()
            when (item.navigationType) {
                NavigationType.REPLACE -> {
                    // On an empty list, remove(null) finds nothing and the list is unchanged.
                    entry.remove(entry.lastOrNull())
                    item.navigationTransitionIn = NavigationTransition.REPLACE
                }

                NavigationType.ROOT -> { entry.clear() }
                else -> {}
            }

            item.configurations?.get("truncateNavigation")
                ?.takeIf { !StringUtils.isBlank(it) }?.let { truncateStackAt(it) }
            // If the item's flow is no longer the last key, e.g. after truncateNavigation popped
            // it, an empty list is stored for it before the entry is appended to the last flow.
            item.flowId?.takeIf { it != map.keys.last() }?.let { map[it]=ArrayList() }
            map.values.last().add(StackEntry(item.navigationId))
        }
    }

    fun clearCurrentStack() {
        synchronized(this) {
            AccountRepository.popStack(currentStack)
        }
    }

    fun reduceStackTo(item: ContentItem) {
        synchronized(this) {
            val navigationId = item.navigationId
            if (navigationIds.contains(navigationId)) {
                truncateStackAt(navigationId)
                AccountRepository.removeNavigationId(currentStack, navigationId)
            }
        }
    }

    // Pops flows until one holds the id, then drops every entry after it
    private fun truncateStackAt(navigationId: String) {
        synchronized(this) {
            // Nothing changes when no flow holds the id; otherwise at least one flow remains.
            if (!navigationIds.contains(navigationId)) return
            // Later flows are popped until one holds the id, and at least one flow always remains.
            while (currentStack.size > 1 && !AccountRepository.containsKey(
                    currentStack,
                    navigationId
                )
            ) {
                AccountRepository.popStack(currentStack)
            }
            val entries = currentStack.values.last()
            val index = AccountRepository.indexOfNavigationId(entries, navigationId)
            // The sublist is copied first because retainAll on the same list cannot take a live
            // view of itself. For entries [a, b, c] and id b, index 1 keeps [a, b].
            entries.retainAll(ArrayList(entries.subList(0, index + 1)))
        }
    }
}
