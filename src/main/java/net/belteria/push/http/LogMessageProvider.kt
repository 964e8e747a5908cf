package net.belteria.push.http

// Supplies the log message lazily to the logger.
private class LogMessageProvider(private val message: String) : () -> String {
        /**
         * Always returns the string given at construction.
         */
        override fun invoke(): String = message
    }
