package net.belteria.common.util.concurrent

import app.timer.AndroidTimerImpl

typealias TimerAction = () -> Boolean

/**
 * All behaviour, including what delay and the action's result mean, lives in AndroidTimerImpl.
 */
class Timer(val name: String? = null, delay: Double = 0.0, action: TimerAction) {

    private val t = AndroidTimerImpl(name ?: "", delay, action)

    fun cancel() {
        t.cancel()
    }
}
