package net.belteria.common.http.auth

/**
 * How a request authenticates itself (for example [BearerTokenAuth]).
 */
abstract class BelteriaAuth
