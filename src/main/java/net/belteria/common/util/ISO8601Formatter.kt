package net.belteria.common.util

/**
 * Reads and writes ISO 8601 date-times; parse gives null for text it cannot read.
 */
object ISO8601Formatter {
    /**
     * Gives the same text as DateTime.toString; both use dateTimeToISO8601.
     */
    fun format(dateTime: DateTime): String = dateTimeToISO8601(dateTime)

    fun parse(string: String): DateTime? = dateTimeFromISO8601(string)
}
