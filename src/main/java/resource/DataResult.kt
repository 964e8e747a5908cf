package resource

import java.util.concurrent.atomic.AtomicBoolean

/**
 * One result handed from a view model to its screen: [hasData] is true while the result holds
 * data that no observer has taken yet; [getData] takes it, so a result shown once (a dialog, an
 * error) is not shown again when the flow is collected anew. [data] reads it without taking it.
 */
class DataResult<out T>(private val value: T? = null) {

    /**
     * A null value starts handled, so hasData is false for empty results.
     */
    private val handled = AtomicBoolean(value == null)

    val data: T?
        @JvmName("peekData") get() = value

    fun hasData(): Boolean = !handled.get()

    /**
     * A second call still returns the value; only hasData changes.
     */
    fun getData(): T? {
        handled.set(true)
        return value
    }

    companion object {
        /** A result with no data, the start value of a flow. */
        fun <T> empty(): DataResult<T> = DataResult()

        fun <T> none(): DataResult<T> = DataResult()

        fun <T> initial(): DataResult<T> = DataResult()

        /** The result while loading runs: no data yet. */
        fun <T> loading(): DataResult<T> = DataResult()
    }
}
