/*
 * Maps numeric error codes to named cases. fromInt falls back to InternalError for any unmatched
 * code, so 2 gives InternalError.
 */
package net.belteria.common.http.base

enum class ErrorCodes(val code: Int) {
    InternalError(1),
    NoInternetConnection(3),
    RequestTimeOut(4),
    Unauthorized(9),
    AccessTokenExpired(10);

    companion object {
        fun fromInt(code: Int): ErrorCodes {
            values().forEach { errorCodes ->
                if (errorCodes.code == code) return errorCodes
            }
            return InternalError
        }
    }
}
