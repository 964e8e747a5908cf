package net.belteria.common.http

/**
 * Base64 (RFC 4648, with padding) of a string's UTF-8 bytes.
 */
object Base64 {
    /**
     * Uses the standard alphabet with '+' and '/', not the URL-safe one: "hi" gives "aGk=".
     */
    fun encode(value: String): String =
        java.util.Base64.getEncoder().encodeToString(value.toByteArray(Charsets.UTF_8))
}
