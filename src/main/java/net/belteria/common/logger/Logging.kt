package net.belteria.common.logger

/**
 * Entry point for loggers: Logging.logger("Name").debug { "..." }. A null name (e.g. the
 * simpleName of an anonymous class) gives an unnamed logger.
 */
object Logging {
    /**
     * Each call creates a new Logger; a Logger holds nothing but its name.
     */
    fun logger(name: String?): Logger = Logger(name ?: "")
}
