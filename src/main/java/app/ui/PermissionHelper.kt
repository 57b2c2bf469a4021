package app.ui

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks for runtime permissions from an activity or a fragment's activity and reports the outcome
 * as [DialogOptions] (granted, or denied with or without a chance to ask again), which the
 * permission dialogs take as is.
 */
class PermissionHelper private constructor(private val activityProvider: () -> FragmentActivity) {

    constructor(activity: FragmentActivity) : this({ activity })

    constructor(fragment: Fragment) : this({ fragment.requireActivity() })

    fun request(permission: String): Request = Request(arrayOf(permission))

    fun request(permissions: Array<String>): Request = Request(permissions)

    fun requestPermissions(permissions: Array<String>): Request = Request(permissions)

    /** A permission request, started by [subscribe]. */
    inner class Request(private val permissions: Array<String>) {

        /**
         * Asks for the permissions not yet granted (none asked when all are) and calls [onResult]
         * once with the outcome. Disposing before the answer drops it.
         */
        fun subscribe(onResult: (DialogOptions) -> Unit): Disposable {
            val activity = activityProvider()
            var launcher: ActivityResultLauncher<Array<String>>? = null
            val disposable = object : Disposable {
                private var disposed = false

                override fun dispose() {
                    disposed = true
                    launcher?.unregister()
                    launcher = null
                }

                override fun isDisposed(): Boolean = disposed
            }
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) {
                onResult(DialogOptions(permissions.toList(), true, true))
                return disposable
            }
            launcher = activity.activityResultRegistry.register(
                "permission_helper_" + nextKey.incrementAndGet(),
                ActivityResultContracts.RequestMultiplePermissions()
            ) { results ->
                disposable.dispose()
                val denied = missing.filter { results[it] != true }
                // A denied permission can be asked again only while the system still shows the
                // rationale; otherwise the user must grant it in the settings.
                val canRequestAgain = denied.all { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
                onResult(DialogOptions(denied.ifEmpty { permissions.toList() }, denied.isEmpty(), canRequestAgain))
            }.also { it.launch(missing.toTypedArray()) }
            return disposable
        }
    }

    private companion object {
        val nextKey = AtomicInteger()
    }
}
