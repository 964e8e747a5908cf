package net.belteria.common.http

/** The server did not answer in time. */
class SocketTimeoutException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
