/*
 * Builds and commits fragment transactions, shows dialogs, installs a back-press interceptor
 * fragment and converts JSON and nested maps. Add transactions come from buildAddTransaction,
 * which calls FragmentReplacer.replaceTransaction, and remove transactions come from
 * buildRemoveTransaction. addNestedFragment and replaceFragmentNow commit these transactions; when
 * the first commit throws, they build a fresh transaction and commit it allowing state loss.
 * removeFragment uses the same fallback, and showDialogSafely reports the failure instead. The
 * JSON and map helpers work only on the data they are given and share no state with the fragment
 * helpers.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.transition.TransitionSet
import app.ui.AnimUtils.logError
import app.ui.AnimUtils.logWarning
import com.cic_prod.epasal.R
import org.acra.ACRA
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

class FragmentUtils {

    /**
     * Set only through the secondary constructor; the internal constructor leaves it null.
     * controller exposes it read-only.
     */
    private var callbacks: ColorValue? = null

    val controller: ColorValue?
        get() = callbacks

    companion object {

        fun runOnMain(fr: Fragment, rb: () -> Unit) {
            AnimUtils.runOnUiThread {
                rb()
            }
        }

        /**
         * Null when the fragment has no activity or its host is not an AppCompatActivity.
         */
        fun getAppCompatActivity(f: Fragment): AppCompatActivity? {
            val activity = f.activity
            return if (activity is AppCompatActivity) {
                activity
            } else null
        }

        /**
         * Fragment.getString needs an attached context and throws without one, so a fragment that
         * is not added reads the string through ResourceStrings.getString2 instead.
         */
        fun getStringSafe(f: Fragment, resId: Int): String{
            return if (f.isAdded) f.getString(resId)
            else ResourceStrings.getString2(resId)
        }

        fun replaceFragmentNow(
            parent: Fragment, oldF: Fragment? = null, @IdRes container: Int? = null, cfg:
            FragmentConfig? = null,
            elements: HashMap<View, String>? = null,
            transition: TransitionSet? = null
        ) {
            // Without oldF, the fragment now in container is removed. A null container is looked
            // up as id -1, and when no fragment is found the method does nothing.
            val currentF = oldF ?: parent.childFragmentManager.findFragmentById(container
                ?: -1)
            if (currentF != null)
                // commitNow throws IllegalStateException once the host state is saved. The retry
                // builds a new transaction and commits it allowing state loss, so the removal
                // still happens at once.
                try {
                    val t: FragmentTransaction = buildRemoveTransaction(parent, currentF, cfg,
                        elements, transition)
                    t.commitNow()
                } catch (e: Exception) {
                    buildRemoveTransaction(parent, currentF, cfg, elements, transition)
                        .commitNowAllowingStateLoss()
                }
        }

        /**
         * Builds a transaction on parent's child manager that removes currentF, and does not
         * commit it. The transaction uses cfg or the default configuration, and it carries the
         * given transition and shared element pairs.
         */
        fun buildRemoveTransaction(
            parent: Fragment,
            currentF: Fragment,
            cfg: FragmentConfig?,
            elements: HashMap<View, String>?,
            transition: TransitionSet?
        ): FragmentTransaction {
            val t = parent.childFragmentManager.beginTransaction()
            // The default configuration is used unless the fragment takes the config itself
            cfg?.run {
                configure(t, currentF)
                (currentF as? AppFragment)?.setConfig(args)
            } ?: run {
                FragmentConfig.applyDefault(t, parent)
            }
            // The setter assigns the transition it receives to both shared element transitions of
            // the fragment it receives, then hands that fragment back.
            AccountRepository.applyTo(transition, currentF) { tr, f ->
                f.sharedElementEnterTransition = tr
                f.sharedElementReturnTransition = tr
                f
            }
            // Each entry pairs a shared view with its transition name.
            if (elements != null)
                for (h in elements) {
                    t.addSharedElement(h.key, h.value)
                }

            // The removal is added last; the caller commits.
            return t.remove(currentF)

        }

        /**
         * Commits with commit(), so the add runs later rather than at once. frag itself is
         * returned once a commit has been scheduled.
         */
        fun addNestedFragment(
            parent: Fragment, frag: Fragment, @IdRes container: Int, backStack: Boolean =
                false,
            cfg: FragmentConfig? = null,
            elements: HashMap<View, String>? = null,
            transition: TransitionSet? = null
        ): Fragment {
            try {
                buildAddTransaction(parent, frag, backStack, container = container, cfg = cfg,
                    elements = elements, transition = transition)
                    .commit()
            } catch (e: Exception) {
                logError(e)
                logWarning("Adding nested fragment with state loss")

                // The retry passes no shared elements or transition, and it keeps the same
                // container, back-stack flag and cfg.
                buildAddTransaction(parent, frag, backStack, container = container, cfg = cfg)
                    .commitAllowingStateLoss()
            }
            return frag
        }

        /**
         * oldF supplies the default manager, which is its child manager, and is the fragment given
         * the default configuration when cfg is null. No back-stack name is passed.
         */
        fun buildAddTransaction(
            oldF: Fragment, newF: Fragment, addToBackStack: Boolean,
            fm: FragmentManager = oldF.childFragmentManager, @IdRes container: Int,
            cfg: FragmentConfig?, elements: HashMap<View,
                    String>? = null,
            transition: TransitionSet? = null
        ): FragmentTransaction {
            return FragmentReplacer.replaceTransaction(
                fm,
                newF,
                addToBackStack,
                container,
                oldF,
                null,
                cfg,
                elements,
                transition
            )
        }

        /**
         * Returns true only when show did not throw. A fragment that is not added shows nothing
         * and returns false. setter replaces dialog.callback only when one is given.
         */
        fun <T : BaseDialog> showDialogSafely(
            fragment: Fragment,
            dialog: T,
            setter: TxConsumer? = null
        ): Boolean {
            var shown = false
            if (fragment.isAdded) {
                if (setter != null) {
                    dialog.callback = setter
                }
                try {
                    // The dialog's hash code is the tag, so each dialog instance gets its own tag.
                    dialog.show(fragment.parentFragmentManager, dialog.hashCode().toString())
                    shown = true
                } catch (e: IllegalStateException) {
                    val errMsg = fragment.hashCode().toString() + " parent Fragment manager is null"
                    logWarning(errMsg)
                    Thread {
                        ACRA.getErrorReporter()
                            .handleSilentException(e)
                    }.start()
                }

            }
            return shown
        }

        /**
         * Removes fragment through the manager that holds it: its parent fragment's child manager,
         * else the activity's support manager. With neither manager, nothing happens. fullyRemove
         * picks commitNow over commit.
         */
        fun removeFragment(fragment: Fragment, fullyRemove: Boolean = false) {
            val parentFm =
                fragment.parentFragment?.childFragmentManager ?: fragment.activity?.supportFragmentManager
            try {
                val t = parentFm?.beginTransaction()?.remove(fragment)
                if (fullyRemove)
                    t?.commitNow()
                else
                    t?.commit()
            } catch (e: Exception) {
                // A fresh remove transaction is then committed allowing state loss, keeping the
                // same now-or-later choice.
                logWarning("Adding nested fragment with state loss")
                parentFm?.beginTransaction()?.remove(fragment)?.apply {
                    if (fullyRemove)
                        commitNowAllowingStateLoss()
                    else
                        commitAllowingStateLoss()
                }
            }
        }

        /**
         * Makes sure a hidden container with id lisa_back_pressed_interceptor exists beside the
         * activity's layout. It then places in that container a new DetachCallbackFragment given
         * action through setOnDetachCallback, after clearing the callback of any previous one.
         */
        fun addBackPressInterceptor(fragment: Fragment, action: () -> Unit) {
            val activity = fragment.activity
            // anchor is the first child of the view that AccountRepository.getContentView returns
            // for the activity. It is null without an activity.
            val anchor = fragment.activity?.let {
                AccountRepository.getContentView(it)?.getChildAt(0)
            }
            // Adds a hidden container that hosts the back press interceptor fragment
            AccountRepository.applyTo(activity, anchor) { act, mv ->
                if (mv.findViewById<View>(R.id.lisa_back_pressed_interceptor) == null) {
                    // Only these three layout types get the container. For any other anchor
                    // nothing is added, and the lookup below finds a container only if one already
                    // exists.
                    when (mv){
                        is FrameLayout, is RelativeLayout, is ConstraintLayout -> {
                            FrameLayout(act).apply {
                                id = R.id.lisa_back_pressed_interceptor
                                visibility = View.GONE
                                (mv as ViewGroup).addView(this)
                            }
                        }
                    }
                }
            }
            // Searched across the whole activity, so a container added by an earlier call is found
            // as well.
            val root =
                fragment.activity?.findViewById<ViewGroup>(R.id.lisa_back_pressed_interceptor)
            root?.let {

                val fragAtRoot =
                    fragment.view?.findViewById<ViewGroup>(R.id.lisa_back_pressed_interceptor)
                // When the fragment's own view already holds the container, no interceptor is
                // added.
                if (fragAtRoot == null) {
                    val callback =
                        DetachCallbackFragment().apply { setOnDetachCallback(action) }

                    (fragment.activity as? AppCompatActivity)?.apply {
                        val oldFrag: DetachCallbackFragment? =
                            AccountRepository.findFragment(this, R.id.lisa_back_pressed_interceptor) as?
                                    DetachCallbackFragment
                        // The old interceptor's callback is cleared before the pop below.
                        oldFrag?.setOnDetachCallback(null)
                        // No transactions are started on an activity that is finishing or
                        // destroyed.
                        if (!isFinishing && !isDestroyed) {
                            // POP_BACK_STACK_INCLUSIVE removes the entry with this name and every
                            // entry above it. The same name is passed to
                            // AccountRepository.addFragment right after.
                            supportFragmentManager.popBackStack("2131362385",
                                FragmentManager.POP_BACK_STACK_INCLUSIVE)

                            AccountRepository.addFragment(this, callback,
                                "2131362385",
                                true,
                                container = R.id.lisa_back_pressed_interceptor)
                        }
                    }
                }
            }
        }

        /**
         * Shallow copy: keys and values are shared with original, and null stays null.
         */
        fun <K, V> copyMap(original: Map<K, V>?): Map<K, V>? {
            if (original == null) {
                return null
            }
            return HashMap(original)
        }

        /**
         * Nested objects become maps recursively, and arrays become lists of their raw values, so
         * objects inside arrays stay JSONObject. JSON null stays JSONObject.NULL, and key order is
         * not kept. For example, {"a":{"b":1},"c":[1,2]} gives {a={b=1}, c=[1, 2]}.
         */
        @Throws(JSONException::class)
        fun jsonToMap(json: JSONObject): Map<String, Any?> {
            val retMap = HashMap<String, Any?>()

            val keysItr = json.keys()
            while (keysItr.hasNext()) {
                val key = keysItr.next()
                var value: Any? = json.get(key)
                if (value is JSONArray) {
                    value = value.toList()
                } else if (value is JSONObject) {
                    value = jsonToMap(value)
                }
                retMap[key] = value
            }
            return retMap
        }

        /**
         * Null, empty and unparsable text all give an empty map, so callers cannot tell these
         * cases apart.
         */
        fun parseJsonToMap(data: String?): Map<String, Any?> {
            if (data.isNullOrEmpty())
                return HashMap()

            val objMap: Map<String, Any?>
            objMap = try {
                val jObj = JSONObject(data)
                jsonToMap(jObj)
            } catch (e: JSONException) {
                HashMap()
            }
            return objMap
        }

        /**
         * Returns the value of the first key present, even when that value is null. For {a=null,
         * b=1} and keys a, b the result is null, not 1. When no key is present the result is also
         * null.
         */
        fun <V> getFirstValue(map: Map<String, V>, vararg keys: String): V? {
            for (key in keys) {
                if (map.containsKey(key)) return map[key]
            }
            return null
        }

        /**
         * Stores defVal when the key is missing or maps to null, then returns the stored value.
         * {k=null} with defVal 5 becomes {k=5} and returns 5, while {k=3} is left as is and
         * returns 3.
         */
        fun <K, V> getOrPut(map: MutableMap<K, V?>, key: K, defVal: V): V? {
            if (!map.containsKey(key) || map[key] == null) map[key] =
                defVal
            return map[key]
        }

        /**
         * Never returns null. It copies srcMap's entries, then unions each of other's sets into
         * them. {k=[1]} merged with {k=[2], j=[3]} gives {k=[1, 2], j=[3]}. Sets for keys found
         * only in srcMap are the same instances as in srcMap, and neither input map is changed.
         */
        fun <K, T> mergeSetMaps(
            srcMap: Map<K, Set<T?>>?,
            other: Map<K, Set<T?>>?
        ): Map<K, Set<T?>>? {
            val rc = HashMap<K, Set<T?>>()
            if (srcMap != null) rc.putAll(srcMap)
            if (other == null) return rc
            for ((key, value) in other) {
                rc[key] = union(rc[key], value)
            }
            return rc
        }

        /**
         * Replaces every set in map with a new set that also holds value; a null set counts as
         * empty. {a=[1], b=[]} with 2 becomes {a=[1, 2], b=[2]}.
         */
        fun <K, T> addToAllSets(map: MutableMap<K, Set<T?>>, value: T?) {
            for (key in map.keys) {
                map[key] = keepIfContained(map[key], value)
            }
        }

        /**
         * Walks nested maps depth first and joins keys with underscores. Only leaf values are
         * stored, under the whole joined path lowercased with the default locale: {User={Name=x},
         * Id=1} gives {user_name=x, id=1}. Paths that join or lowercase to the same key overwrite
         * one another, and iteration order decides which value stays.
         */
        private fun flattenInto(srcMap: Map<String, Any?>, keyPrefix: String, rc: MutableMap<String,
                Any?>) {
            for ((key, value) in srcMap) {
                val fullKey = if (isNullOrEmpty(keyPrefix)) key else "${keyPrefix}_$key"
                // Nested maps are cast to String keys through MapCaster before the recursion.
                if (value is Map<*, *>) {
                    flattenInto(MapCaster.DefaultImpls.castMap(String::class.java, Any::class.java, value),
                        fullKey, rc)
                } else {
                    rc[fullKey.lowercase(Locale.getDefault())] = value
                }
            }
        }

        /**
         * Null gives an empty map. The top level has an empty prefix, so its keys get no leading
         * underscore.
         */
        fun flattenMap(srcMap: Map<String, Any?>?): Map<String, Any?> {
            val rc: MutableMap<String, Any?> = HashMap()
            if (srcMap != null) flattenInto(srcMap, "", rc)
            return rc
        }
    }

    internal constructor()
    constructor(callbacks: ColorValue?) {
        this.callbacks = callbacks
    }

}

/** The fragment's string, read through [FragmentUtils.getStringSafe] so it also works when detached. */
fun Fragment.getStringSafe(resId: Int): String = FragmentUtils.getStringSafe(this, resId)

/** A new instance of [fragmentClass] (through its no-argument constructor) with [args] as arguments. */
fun <T : Fragment> newFragment(fragmentClass: Class<T>, args: Bundle?): T =
        fragmentClass.getDeclaredConstructor().newInstance().apply { arguments = args }

/** Same as [newFragment]. */
fun <T : Fragment> newInstance(fragmentClass: Class<T>, args: Bundle?): T = newFragment(fragmentClass, args)

/** Adds [fragment] as a child of this fragment in [container], see [FragmentUtils.addNestedFragment]. */
fun Fragment.addNestedFragment(fragment: Fragment, @IdRes container: Int): Fragment =
        FragmentUtils.addNestedFragment(this, fragment, container)

/**
 * Puts [fragment] in this activity's [containerId] right away, replacing what it held. Once the
 * activity state is saved, the change is committed allowing state loss.
 */
fun FragmentActivity.replaceFragmentNow(fragment: Fragment, @IdRes containerId: Int = R.id.fragment_holder) {
    try {
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitNow()
    } catch (e: IllegalStateException) {
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss()
    }
}

/** Removes the child fragment shown in [containerId] right away, see [FragmentUtils.replaceFragmentNow]. */
fun Fragment.replaceFragmentNow(@IdRes containerId: Int) = FragmentUtils.replaceFragmentNow(this, container = containerId)

/**
 * Runs [block] with the id of [fragment]'s view once that view exists: at once when it is already
 * created, otherwise when the fragment next creates it.
 */
fun invokeOnReady(fragment: Fragment, block: (Int) -> Unit) {
    // Returns here when the view already exists, so block runs once and no observer is registered.
    fragment.view?.let { return block(it.id) }
    // The fragment is the lifecycle owner, so LiveData drops the observer once the fragment is
    // destroyed, even if no view ever arrived.
    fragment.viewLifecycleOwnerLiveData.observe(fragment, object : androidx.lifecycle.Observer<androidx.lifecycle.LifecycleOwner?> {
        override fun onChanged(value: androidx.lifecycle.LifecycleOwner?) {
            // Emissions while there is no view are ignored, and the observer keeps waiting.
            val view = fragment.view ?: return
            // Removed before block runs, so later view recreations do not call block again.
            fragment.viewLifecycleOwnerLiveData.removeObserver(this)
            block(view.id)
        }
    })
}

/**
 * Shows [errorView] as a child fragment in [anchorId] while [contentView] is hidden (its space is
 * kept); the error's action shows [contentView] again, then runs [retryCallback].
 */
fun Fragment.showErrorView(errorView: ErrorFragment, retryCallback: (AuthError) -> Unit, contentView: ContentView, @IdRes anchorId: Int) {
    contentView.visibility = View.INVISIBLE
    errorView.actionListener = { error ->
        contentView.visibility = View.VISIBLE
        retryCallback(error)
    }
    // Added without a back-stack entry and with the default configuration, then committed
    // asynchronously.
    FragmentUtils.addNestedFragment(this, errorView, anchorId)
}

/** Puts [fragment] in this activity's [containerId], in place of what it held. */
fun FragmentActivity.replaceFragment(fragment: Fragment, addToBackStack: Boolean = false, @IdRes containerId: Int = R.id.fragment_holder) {
    val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
    // The class name is the back-stack name, so the entry can be popped by that name.
    if (addToBackStack) transaction.addToBackStack(fragment.javaClass.name)
    // Always commits asynchronously and allows state loss.
    transaction.commitAllowingStateLoss()
}

/** The values of this array, in order. */
private fun JSONArray.toList(): List<Any?> = (0 until length()).map { get(it) }

/** The values of both sets; a missing first set counts as empty. */
private fun <T> union(first: Set<T?>?, second: Set<T?>): Set<T?> = (first ?: emptySet()) + second

/** [set] with [value] added, as [FragmentUtils.addToAllSets] does for every key. */
private fun <T> keepIfContained(set: Set<T?>?, value: T?): Set<T?> = (set ?: emptySet()) + value

/**
 * flattenInto uses this to decide whether a key gets a prefix.
 */
private fun isNullOrEmpty(text: String?): Boolean = text.isNullOrEmpty()
