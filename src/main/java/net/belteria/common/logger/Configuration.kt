/*
 * Holds the global level and the set of appenders. Each Logger sends its messages here through
 * dispatch, and appenders may be added or removed while other threads are logging.
 */
package net.belteria.common.logger

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Process-wide logging setup shared by every Logger.
 */
object Configuration {
    var logLevel: LoggingLevel = LoggingLevel.INFO

    private val appenders = CopyOnWriteArraySet<Appender>()

    fun addAppender(appender: Appender) {
        appenders.add(appender)
    }

    fun removeAppender(appender: Appender) {
        appenders.remove(appender)
    }

    internal fun dispatch(level: LoggingLevel, tag: String, message: () -> String, throwable: Throwable?) {
        // The message lambda runs only after this check. A dropped message, or one sent while no
        // appender is set, costs nothing to build.
        if (level < logLevel || appenders.isEmpty()) return
        // The text is built once and the same string goes to every appender.
        val text = message()
        appenders.forEach { it.append(level, tag, text, throwable) }
    }
}
