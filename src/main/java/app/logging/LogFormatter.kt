package app.logging

/**
 * Turns a log call into the line handed to the appenders.
 */
interface LogFormatter {
    fun format(priority: LogPriority, tag: String, message: String, msg: Function0<*>): String

    fun formatWithLevel(priority: LogPriority, tag: String, msg: Function0<*>): String

    /**
     * The two formatError overloads differ in parameter order, and only this one takes a fixed
     * message.
     */
    fun formatError(tag: String, message: String, msg: Function0<*>, e: Throwable?): String

    fun formatError(msg: Function0<*>, tag: String, e: Throwable?): String
}
