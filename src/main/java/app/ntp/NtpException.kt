package app.ntp

/**
 * Thrown when an NTP response fails validation.
 */
internal class NtpException(message: String) : RuntimeException(message)
