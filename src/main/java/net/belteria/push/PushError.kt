/*
 * Defines the push module's serializable error type and turns thrown exceptions into errors by
 * matching text in the throwable's string form. No-connection and timeout cases become shared
 * common errors, and anything else becomes a push error with the Unknown code.
 */
package net.belteria.push

import kotlinx.serialization.Serializable
import net.belteria.common.error.CommonError
import net.belteria.common.error.CommonErrorCodes
import net.belteria.common.error.BelteriaError
import net.belteria.common.util.jsonCommonParser

@Serializable
data class PushError(
    override val code: Int,
    override val message: String,
) : BelteriaError() {

    override val tag: String = "net.belteria.push"

    /**
     * The numeric code is the enum's ordinal, so reordering PushErrorCodes changes the codes
     * produced.
     */
    constructor(
        pushErrorCode: PushErrorCodes,
        message: String
    ) : this(pushErrorCode.ordinal, message)

    constructor(
        pushErrorCode: PushErrorCodes
    ) : this(pushErrorCode.ordinal, "")

    companion object {

        private fun fromThrowableCommon(e: Throwable, codes: CommonErrorCodes) = CommonError(codes.code, e.message ?: "")

        // Checks run in order and the first match wins, so a string containing both
        // NSURLErrorTimedOut and NSURLErrorDomain is reported as a timeout; a null message becomes
        // an empty string.
        internal fun fromThrowable(e: Throwable): BelteriaError = when {

            e.toString().contains("java.net.UnknownHostException") ->
                fromThrowableCommon(e, CommonErrorCodes.NoInternetConnection)

            e.toString().contains("java.net.SocketTimeoutException") ->
                fromThrowableCommon(e, CommonErrorCodes.RequestTimeOut)

            e.toString().contains("java.io.IOException") ->
                fromThrowableCommon(e, CommonErrorCodes.NoInternetConnection)

            e.toString().contains("NSURLErrorTimedOut") ->
                fromThrowableCommon(e, CommonErrorCodes.RequestTimeOut)

            e.toString().contains("NSURLErrorNotConnectedToInternet") ->
                fromThrowableCommon(e, CommonErrorCodes.NoInternetConnection)

            e.toString().contains("NSURLErrorDomain") ->
                fromThrowableCommon(e, CommonErrorCodes.NoInternetConnection)

            else -> PushError(PushErrorCodes.Unknown, e.message ?: "")
        }
    }

    override fun toJson(): String {
        // The tag property has an initializer, so it counts as a default value and is written only
        // if the shared parser encodes defaults.
        return jsonCommonParser.encodeToString(serializer(), this)
    }
}
