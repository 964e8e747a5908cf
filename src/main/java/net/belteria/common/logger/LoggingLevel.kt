package net.belteria.common.logger

/**
 * Severity of a log message, lowest first; messages below Configuration.logLevel are dropped.
 */
enum class LoggingLevel {
    /**
     * Order matters: levels compare by ordinal, so a new level must be placed by severity.
     */
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
