package app.ui

import android.content.Intent
import java.util.ArrayDeque

/**
 * An in-memory [ErrorFlow]; its dialogs are lost with the process.
 */
class DefaultErrorFlow : ErrorFlow {

    private val pending = ArrayDeque<Pair<String, Intent?>>()

    @Synchronized
    override fun add(title: String, intent: Intent?) {
        pending.add(title to intent)
    }

    @Synchronized
    override fun poll(): Pair<String, Intent?>? = pending.poll()
}
