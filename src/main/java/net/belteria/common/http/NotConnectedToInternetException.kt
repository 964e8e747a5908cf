package net.belteria.common.http

/** The device could not reach the server (no network, unknown host, connection refused). */
class NotConnectedToInternetException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
