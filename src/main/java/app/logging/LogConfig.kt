/*
 * Holds process-wide logging state that TaggedLogger reads on every call: the minimum level (INFO
 * until debug is enabled), the registered appenders, and the formatter.
 */
package app.logging

import java.util.concurrent.atomic.AtomicReference

internal object LogConfig : LogControl {
    private val minLevel = AtomicReference(LogPriority.INFO)
    private val appenders = AtomicReference<Set<LogAppender>>(emptySet())
    private val formatter = AtomicReference<LogFormatter>(MessageFormatter)

    override fun enableDebug() {
        minLevel.set(LogPriority.DEBUG)
    }

    /**
     * The set drops an appender equal to one already present, so adding the same file twice has no
     * effect.
     */
    override fun addAppender(appender: LogAppender) {
        appenders.set(appenders.get() + appender)
    }

    override fun removeAppender(appender: LogAppender) {
        appenders.set(appenders.get() - appender)
    }

    fun getAppenders(): Set<LogAppender> = appenders.get()
    fun getFormatter(): LogFormatter = formatter.get()
    fun getMinLevel(): LogPriority = minLevel.get()
}
