/*
 * Runs as a WorkManager task that logs its start and stop events and, in doWork, calls
 * SessionManager.refresh(true) synchronously before returning; the only result it returns itself
 * is success.
 */
package com.ei.session

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ui.Logger
import app.SessionManager

class SessionWorker(
    @JvmField var context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    override fun onStopped() {
        super.onStopped()
        Logger.log("${this::class.simpleName} onStopped event")
    }

    override fun doWork(): Result {
        Logger.log("${this::class.simpleName} doWork event")
        SessionManager.refresh(true)

        return Result.success()
    }
}
