package core.plugins

import java.io.IOException

/**
 * Thrown when the signature of a server response is missing or does not match the response.
 */
class SignatureException(message: String) : IOException(message)
