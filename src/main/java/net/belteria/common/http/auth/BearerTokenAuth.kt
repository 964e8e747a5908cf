/*
 * Wraps a single bearer token string as a BelteriaAuth credential value.
 */
package net.belteria.common.http.auth

internal data class BearerTokenAuth(val token: String) : BelteriaAuth()
