/*
 * Describes a failure as a numeric code, message and tag, and maps a throwable onto one by
 * searching its string form for known network exception names.
 */
package app.subscription

import net.belteria.common.error.CommonErrorCodes
import kotlinx.serialization.Serializable

@Serializable
internal data class PushError(
    val code: Int,
    val message: String,
    val tag: String
){

    companion object {

        fun fromException(e: Throwable): PushError {
            // toString includes the class name, so matching still works when the message itself is
            // empty.
            val message = e.toString()

            return when {
                // JVM targets
                message.contains("java.net.UnknownHostException") -> buildError(
                    e,
                    CommonErrorCodes.NoInternetConnection
                )
                // An http request that did not answer, but it had a connection before
                message.contains("java.net.SocketTimeoutException") -> buildError(
                    e,
                    CommonErrorCodes.RequestTimeOut
                )
                // Any other throwable whose string form mentions IOException is treated as no
                // connection.
                message.contains("java.io.IOException") -> buildError(
                    e,
                    CommonErrorCodes.NoInternetConnection
                )

                // iOS targets
                message.contains("NSURLErrorTimedOut") -> buildError(e, CommonErrorCodes.RequestTimeOut)
                message.contains("NSURLErrorNotConnectedToInternet") -> buildError(
                    e,
                    CommonErrorCodes.NoInternetConnection
                )
                // Placed last among the iOS checks so the specific timeout and offline names win
                // when both appear.
                message.contains("NSURLErrorDomain") -> buildError(e, CommonErrorCodes.NoInternetConnection)
                else -> PushError(2, e.message ?: "", "net.belteria.push")
            }
        }

        /**
         * Known network failures carry the shared code and the common tag, while unmatched ones
         * use code 2 and the push tag.
         */
        private fun buildError(e: Throwable, errorType: CommonErrorCodes): PushError {
            return PushError(errorType.code, e.message ?: "", "net.belteria.common")
        }
    }
}
