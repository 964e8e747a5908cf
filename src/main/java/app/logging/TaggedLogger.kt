/*
 * Tagged front end to the shared LogConfig. Every call first compares its priority against the
 * configured minimum. If that passes, the current formatter builds one string, and each registered
 * appender receives it through the LogAppender method passed in. The message callback is therefore
 * only invoked for enabled levels, inside the formatter, and it runs once no matter how many
 * appenders exist.
 */
package app.logging

class TaggedLogger(private val tag: String) : ErrorLogger {
    /**
     * A priority passes when its ordinal is at least that of the minimum, so the declaration order
     * of LogPriority's constants decides which levels are filtered.
     */
    private fun isEnabled(priority: LogPriority): Boolean =
        priority.ordinal >= LogConfig.getMinLevel().ordinal

    /**
     * Used by the overloads without a message string; send picks which appender method (debug,
     * info, warn, error, trace) receives the line.
     */
    private fun logLazy(
        priority: LogPriority,
        msg: Function0<Any?>, // lazy callback producing displayable content
        send: LogAppender.(Any?) -> Unit // appender dispatcher
    ) {
        if (!isEnabled(priority)) return
        val formatted = LogConfig.getFormatter().formatWithLevel(
            priority = priority,
            tag = tag,
            msg = msg
        )
        LogConfig.getAppenders().forEach { it.send(formatted) }
    }

    /**
     * Same path as logLazy, but the fixed message string appears before the lazy content in the
     * output.
     */
    private fun logTagged(
        priority: LogPriority,
        message: String,
        msg: Function0<Any?>, // lazy callback producing displayable content
        send: LogAppender.(Any?) -> Unit // appender dispatcher
    ) {
        if (!isEnabled(priority)) return
        val formatted = LogConfig.getFormatter().format(
            priority = priority,
            tag = tag,
            message = message,
            msg = msg
        )
        LogConfig.getAppenders().forEach { appender -> appender.send(formatted) }
    }

    override fun debug(msg: Function0<Any?>) = logLazy(LogPriority.DEBUG, msg, LogAppender::debug)

    override fun debug(message: String, msg: Function0<Any?>) = logTagged(LogPriority.DEBUG, message, msg, LogAppender::debug)

    override fun info(message: String, msg: Function0<Any?>) = logTagged(LogPriority.INFO, message, msg, LogAppender::info)

    fun infoLazy(msg: Function0<Any?>) = logLazy(LogPriority.INFO, msg, LogAppender::info)

    /**
     * A WARN line whose message part is always the word Serializer.
     */
    fun warnSerializer(msg: Function0<Any?>) = logTagged(LogPriority.WARN, "Serializer", msg, LogAppender::warn)

    override fun warn(msg: Function0<Any?>) = logLazy(LogPriority.WARN, msg, LogAppender::warn)

    fun warn(message: String, msg: Function0<Any?>) = logTagged(LogPriority.WARN, message, msg, LogAppender::warn)

    override fun error(msg: Function0<Any?>) = logLazy(LogPriority.ERROR, msg, LogAppender::error)

    override fun error(message: String, msg: Function0<Any?>) = logTagged(LogPriority.ERROR, message, msg, LogAppender::error)

    override fun trace(msg: Function0<Any?>) = logLazy(LogPriority.TRACE, msg, LogAppender::trace)

    override fun trace(message: String, msg: Function0<Any?>) = logTagged(LogPriority.TRACE, message, msg, LogAppender::trace)

    /**
     * Throwable variants skip the send parameter and always dispatch through error, at ERROR
     * priority.
     */
    override fun error(
        msg: Function0<Any?>,
        message: String,
        e: Throwable?
    ) {
        if (!isEnabled(LogPriority.ERROR)) return
        val formatted = LogConfig.getFormatter().formatError(
            tag = tag,
            message = message,
            msg = msg,
            e = e
        )
        LogConfig.getAppenders().forEach { it.error(formatted) }
    }

    /**
     * Like the overload above, but without a message string before the content.
     */
    override fun error(
        e: Throwable?,
        msg: Function0<Any?>
    ) {
        if (!isEnabled(LogPriority.ERROR)) return
        val formatted = LogConfig.getFormatter().formatError(
            msg = msg,
            tag = tag,
            e = e
        )
        LogConfig.getAppenders().forEach { it.error(formatted) }
    }
}
