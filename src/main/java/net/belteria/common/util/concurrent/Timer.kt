package net.belteria.common.util.concurrent

typealias TimerAction = () -> Boolean

/**
 * All behaviour, including what delay and the action's result mean, lives in TimerImpl.
 */
class Timer(val name: String? = null, delay: Double = 0.0, action: TimerAction) {

    private val t = TimerImpl(name, delay, action)

    fun cancel() {
        t.cancel()
    }
}
