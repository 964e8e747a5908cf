package rental.api

/**
 * A request to the rental backend that goes out with the user's token.
 */
interface ApiRequest<T> {
    /**
     * Mutable so an implementation can set it on a fresh copy.
     */
    var token: String

    /** A copy of this request that carries [token]. */
    fun withToken(token: String): T
}
