package de.rendavia.mobility.core.utils

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A [class that ensures that an event is only handled once.][Event]
 *
 * Calls to [getValueOnce] retrieve the event content, only the first call
 * yields an actual value, following calls return `null`.
 *
 * Calls to [takeValue] always retrieve the current value and clear it.
 *
 * To mark the event as handled, use [getOnce].
 */
public class Event<out T> public constructor(
    value: T,
) {

    /**
     * Nullable so that takeValue can clear it after the value is consumed.
     */
    private var value: T? = value

    /**
     * compareAndSet on this flag makes only one caller win getOnce, even across threads.
     */
    private val handled = AtomicBoolean(false)

    /**
     * Used only for HANDLED: the value is null and the event is already marked handled.
     */
    @Suppress("UNCHECKED_CAST")
    private constructor() : this(null as T) { handled.set(true) }

    /**
     * Executes a [block] if this event wasn't handled yet.
     *
     * @return Returns result of [block] if it was executed, otherwise null
     *
     * @param block Code to be executed if this event wasn't handled yet
     */
    public fun <R> once(block: (T?) -> R): R? = takeIf { it.getOnce() }?.let { block(takeValue()) }

    /**
     * Marks the event as handled.
     *
     * @return `true` in case this event wasn't handled before,
     *       `false` otherwise.
     */
    public fun getOnce(): Boolean = handled.compareAndSet(false, true)

    @Suppress("Deprecation")
    @Deprecated(
        "Function is not very useful, as it just consumes the event clearing " +
            "the value, without it being accessible afterwards.",
        ReplaceWith("once {\u0020}"),
        level = DeprecationLevel.ERROR,
    )
    /**
     * Marks the event handled and drops the value; returns false if it was already handled.
     */
    public fun once(): Boolean = takeIf { it.getOnce() }?.run { takeValue(); true } ?: false

    /**
     * Once handled, the value is not printed, even if it has not been taken yet.
     */
    override fun toString(): String = if (handled.get()) "Event.handled()" else "Event($value)"

    /**
     * Retrieves the event content if it wasn't handled.
     *
     * Those, which were handled, will receive `null`.
     *
     * @return Returns event content or null if handled
     */
    public fun getValueOnce(): T? = takeIf { it.getOnce() }?.takeValue()

    /**
     * Retrieves the event content and clears it.
     *
     * @return Returns event content
     */
    public fun takeValue(): T? =
        value.also { value = null }

    /**
     * HANDLED is one shared instance; the unchecked cast is sound because its value is null.
     */
    public companion object {

        /**
         * [Event] instance with value already handled.
         */
        @Suppress("ObjectPropertyName")
        private val HANDLED: Event<Any?> = Event()

        /**
         * [Event] handled instance, see [HANDLED].
         */
        @Suppress("UNCHECKED_CAST")
        public fun <T> handled(): Event<T> = HANDLED as Event<T>

    }

}
