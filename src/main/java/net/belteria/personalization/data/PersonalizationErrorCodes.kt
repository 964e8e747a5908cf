/*
 * Names the numeric personalization error codes, and maps a raw number back to its constant,
 * falling back to the unknown entry.
 */
package net.belteria.personalization.data

enum class PersonalizationErrorCodes(val code: Int) {
    UnknownPersonalizationError(1),
    NoTokenRequestParameters(2),
    NoAccessTokenAvailable(3),
    LoginFailed(4),
    TokenRefreshmentFailed(5),
    NoPaymentProviderAvailable(6),
    NoActivePaymentProviderAvailable(7),
    NoRefreshTokenFound(8),
    NoIdTokenFound(9);

    companion object {
        /**
         * Scans every constant in order and returns the first match, so an unlisted code such as 0
         * or 42 yields UnknownPersonalizationError.
         */
        fun fromInt(code: Int): PersonalizationErrorCodes {
            values().forEach {
                if (it.code == code) return@fromInt it
            }
            return UnknownPersonalizationError
        }
    }
}
