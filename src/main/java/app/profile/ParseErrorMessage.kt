package app.profile

/**
 * Log text for a date-time string that could not be parsed; the text is built only when printed.
 */
class ParseErrorMessage(private val string: String) {
    /**
     * The quotes keep an empty or blank input visible in the log.
     */
    override fun toString() = "Exception while trying to parse date from '$string'"
}
