package app.ui

import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Writes to [out] [delay] milliseconds late: every write, flush and close is run on [scheduler]
 * after the delay, in the order it was called. A failure of a delayed write is thrown by the next
 * call.
 */
class DelayedOutputStream(
    private val out: OutputStream,
    private val scheduler: ScheduledExecutorService,
    private val delay: Int
) : OutputStream() {

    @Volatile
    private var failure: IOException? = null

    override fun write(b: Int) = later { out.write(b) }

    override fun write(b: ByteArray, off: Int, len: Int) {
        // The bytes are copied now: the caller may reuse its buffer before the delayed write runs.
        val copy = b.copyOfRange(off, off + len)
        later { out.write(copy) }
    }

    override fun flush() = later { out.flush() }

    override fun close() = later { out.close() }

    private fun later(action: () -> Unit) {
        failure?.let { failure = null; throw it }
        scheduler.schedule({
            try {
                action()
            } catch (e: IOException) {
                failure = e
            }
        }, delay.toLong(), TimeUnit.MILLISECONDS)
    }
}
