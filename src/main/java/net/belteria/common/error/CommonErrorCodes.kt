package net.belteria.common.error

/**
 * Errors shared by all modules, mostly connection failures.
 */
enum class CommonErrorCodes(val code: Int) {
    /**
     * All these codes are negative; -1 is also CommonError's default code.
     */
    InternalError(-1),
    NoInternetConnection(-1009),
    RequestTimeOut(-1001)
}
