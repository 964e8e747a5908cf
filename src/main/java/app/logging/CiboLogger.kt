package app.logging

/**
 * Entry point to the shared logging configuration.
 */
object CiboLogger {
    /**
     * Every call returns the same LogConfig, so settings made through it are shared by all
     * callers.
     */
    @JvmStatic
    fun getInstance(): LogControl = LogConfig
}
