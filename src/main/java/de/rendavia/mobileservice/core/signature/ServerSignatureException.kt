package de.rendavia.mobileservice.core.signature

import java.io.IOException

import okhttp3.Response

/**
 * This Exception is thrown by the ServerSignatureInterceptor when a response signature is invalid.
 *
 * @param [response] response where the signature is invalid.
 */
internal class ServerSignatureException(val response: Response, message: String): IOException(message)
