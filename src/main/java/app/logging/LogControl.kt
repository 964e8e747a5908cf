package app.logging

/**
 * Global logging switches: debug level and the set of appenders.
 */
interface LogControl {
    /**
     * No method here turns debug output off again once it is enabled.
     */
    fun enableDebug()

    fun addAppender(appender: LogAppender)

    fun removeAppender(appender: LogAppender)
}
