package app.ui

import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Asks for a runtime permission, first explaining it with the texts of a [PermissionConfig]
 * unless the config asks for the system dialog only. The answer is emitted once.
 */
class PermissionRequester {

    /** Outcome of [request] for one permission. */
    data class Answer(val permission: String, val confirmed: Boolean)

    /** Asks for [permission]; [config] gives the explanation shown before the system dialog. */
    fun request(activity: FragmentActivity, permission: String, config: PermissionConfig?): Observable<Answer> =
        ask(activity, permission, config).map { Answer(permission, it.granted) }

    /** Asks for the permission named by [config]; the outcome tells whether it can be asked again. */
    fun request(activity: FragmentActivity, config: PermissionConfig): Observable<DialogOptions> =
        ask(activity, config.permission, config)

    private fun ask(activity: FragmentActivity, permission: String, config: PermissionConfig?): Observable<DialogOptions> =
        io.reactivex.Observable.create { emitter ->
            val system = {
                val disposable = PermissionHelper(activity).request(permission).subscribe { options ->
                    emitter.onNext(options)
                    emitter.onComplete()
                }
                emitter.setCancellable { disposable.dispose() }
            }
            when {
                ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED -> {
                    emitter.onNext(DialogOptions(listOf(permission), true, true))
                    emitter.onComplete()
                }
                config == null || config.forceSystemPermissionDialog -> system()
                else -> AlertDialog.Builder(activity, config.theme)
                    .setTitle(config.title)
                    .setMessage(config.description)
                    .setPositiveButton(config.buttonAcceptTitle) { _, _ -> system() }
                    .setNegativeButton(config.buttonCancelTitle) { _, _ ->
                        emitter.onNext(DialogOptions(listOf(permission), false, true))
                        emitter.onComplete()
                    }
                    .setCancelable(false)
                    .show()
            }
        }
}
