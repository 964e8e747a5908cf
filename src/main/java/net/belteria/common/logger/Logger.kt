package net.belteria.common.logger

/**
 * Named logger; the message lambda only runs when the level is enabled and an appender is set.
 * An optional tag is added to the logger's name.
 */
class Logger(val name: String) {

    /**
     * The tag is appended to the name: name "Net" with tag "Http" logs as "Net.Http", and an
     * unnamed logger gives ".Http".
     */
    private fun log(level: LoggingLevel, tag: String?, throwable: Throwable?, message: () -> String) =
        Configuration.dispatch(level, if (tag == null) name else "$name.$tag", message, throwable)

    fun trace(tag: String? = null, throwable: Throwable? = null, message: () -> String) =
        log(LoggingLevel.TRACE, tag, throwable, message)

    fun debug(tag: String? = null, throwable: Throwable? = null, message: () -> String) =
        log(LoggingLevel.DEBUG, tag, throwable, message)

    fun info(tag: String? = null, throwable: Throwable? = null, message: () -> String) =
        log(LoggingLevel.INFO, tag, throwable, message)

    fun warn(tag: String? = null, throwable: Throwable? = null, message: () -> String) =
        log(LoggingLevel.WARN, tag, throwable, message)

    fun error(tag: String? = null, throwable: Throwable? = null, message: () -> String) =
        log(LoggingLevel.ERROR, tag, throwable, message)

    /**
     * These overloads let a throwable come first without naming the tag. Only debug, warn and
     * error have one.
     */
    fun debug(throwable: Throwable, message: () -> String) = debug(null, throwable, message)

    fun warn(throwable: Throwable, message: () -> String) = warn(null, throwable, message)

    fun error(throwable: Throwable, message: () -> String) = error(null, throwable, message)
}
