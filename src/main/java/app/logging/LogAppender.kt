package app.logging

/**
 * Receives each formatted log line at its level.
 */
interface LogAppender {
    fun debug(o: Any?)
    fun info(o: Any?)
    fun warn(o: Any?)
    fun error(o: Any?)
    fun trace(o: Any?)

    companion object {
        // This is always the same NoOpAppender object, for callers that need an appender but want
        // no output.
        @JvmStatic
        fun noOpAppender(): LogAppender = NoOpAppender
    }
}

/**
 * Appender that drops every line.
 */
internal object NoOpAppender : LogAppender {
    override fun debug(o: Any?) {}
    override fun info(o: Any?) {}
    override fun warn(o: Any?) {}
    override fun error(o: Any?) {}
    override fun trace(o: Any?) {}
}
