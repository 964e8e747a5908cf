package net.belteria.common.logger

/**
 * Writes messages to standard output (logcat on Android).
 */
object ConsoleOutputAppender : Appender {
    /**
     * The stack trace also goes to System.out, so it stays next to its message.
     */
    override fun append(level: LoggingLevel, tag: String, message: String, throwable: Throwable?) {
        println("$level $tag: $message")
        throwable?.printStackTrace(System.out)
    }
}
