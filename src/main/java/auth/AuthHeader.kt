package auth

/**
 * Key and value of an authentication header.
 */
data class AuthHeader(val key: String, val value: String)
