package net.belteria.common.logger

/**
 * Entry point for loggers: Logging.logger("Name").debug { "..." }.
 */
object Logging {
    fun logger(name: String): Logger = Logger(name)
}
