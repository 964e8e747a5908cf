package net.belteria.common.logger

/**
 * Receives every message that passes Configuration.logLevel.
 */
interface Appender {
    /**
     * Called synchronously from Configuration.dispatch with the message already built; throwable
     * is null when none was given.
     */
    fun append(level: LoggingLevel, tag: String, message: String, throwable: Throwable?)
}
