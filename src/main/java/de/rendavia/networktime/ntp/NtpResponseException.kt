/*
 * Unchecked exception type that carries only a message string.
 */
package de.rendavia.networktime.ntp

internal class NtpResponseException(message: String) : RuntimeException(message)
