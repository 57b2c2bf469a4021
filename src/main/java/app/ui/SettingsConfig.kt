package app.ui

import java.io.File
import java.util.concurrent.locks.ReentrantLock

/**
 * Start-up detection pipeline: [collect] builds a state and passes it through the first, second
 * and fourth checks in that order. Subclasses do the checks; the base steps pass the state on.
 * The full checks run only inside [collect], which one thread at a time may enter.
 */
abstract class SettingsConfig {

    open fun buildState(): DetectionState = DetectionState()

    open fun evaluateFirstCheck(state: DetectionState): DetectionState = state

    open fun evaluateSecondCheck(state: DetectionState): DetectionState = state

    open fun evaluateFourthCheck(state: DetectionState): DetectionState = state

    /** True while this thread runs [collect]. */
    protected fun isCashingLockObtained(): Boolean = lock.isHeldByCurrentThread

    /**
     * Runs the checks. When another thread is already collecting, the state is returned as built,
     * without checks.
     */
    fun collect(): ConfigState {
        val state = buildState()
        if (!lock.tryLock()) {
            return state
        }
        try {
            return evaluateFourthCheck(evaluateSecondCheck(evaluateFirstCheck(state)))
        } finally {
            lock.unlock()
        }
    }

    companion object {
        private val lock = ReentrantLock()

        private val SU_PATHS = arrayOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/bin/.ext/su", "/system/usr/we-need-root/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/data/local/su", "/su/bin/su",
        )

        /** True when an su binary is present in one of the usual places. */
        @JvmStatic
        fun isRooted(): Boolean = SU_PATHS.any { File(it).exists() }
    }
}
