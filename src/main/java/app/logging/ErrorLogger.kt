package app.logging

/**
 * Logger whose messages are produced lazily, only when their level is enabled.
 */
interface ErrorLogger {
    fun debug(msg: Function0<Any?>)

    /**
     * The message text is passed as it is; only msg is evaluated lazily.
     */
    fun debug(message: String, msg: Function0<Any?>)

    fun info(message: String, msg: Function0<Any?>)

    fun warn(msg: Function0<Any?>)

    fun error(msg: Function0<Any?>)

    fun error(message: String, msg: Function0<Any?>)

    fun trace(msg: Function0<Any?>)

    fun trace(message: String, msg: Function0<Any?>)

    /**
     * Because e is nullable, callers may log an error without an exception.
     */
    fun error(msg: Function0<Any?>, message: String, e: Throwable?)

    fun error(e: Throwable?, msg: Function0<Any?>)
}
