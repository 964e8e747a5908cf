package de.rendavia.mobility.core.exceptionhandling

/**
 * The steps are 400 apart, which leaves room for handlers to sit between the named levels.
 */
const val ORDER_FIRST = 1200
const val ORDER_DETAILS = 800
const val ORDER_TYPE = 400

/**
 * Order value intended for fallback handlers.
 */
const val ORDER_FALLBACK = 0

/**
 * The priorities are spread evenly around zero in steps of 20, from -40 to 40.
 */
const val PRIORITY_HIGHEST = 40
const val PRIORITY_HIGH = 20
const val PRIORITY_NORMAL = 0
const val PRIORITY_LOW = -20
const val PRIORITY_LOWEST = -40

interface ExceptionUiHandler {

    /**
     * @return a [HandleResult] that describes how the ui should handle the error.
     */
    suspend fun handle(throwable: Throwable): HandleResult? = handleException(throwable)

    /**
     * @return a [HandleResult] that describes how the ui should handle the error.
     */
    @Deprecated("Use suspend version", ReplaceWith("handle(throwable)"))
    fun handleException(throwable: Throwable): HandleResult? = TODO()

    /**
     * Defines the order in which this handler gets considered. The default value is
     * [ORDER_FALLBACK].
     */
    fun order(): Int = ORDER_FALLBACK

    /**
     * Indicates that the current handler should be invoked immediately.
     */
    fun shouldHandleImmediately(throwable: Throwable): Boolean = false
}
