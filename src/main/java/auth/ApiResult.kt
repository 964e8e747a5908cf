package auth

/**
 * Sealed class representing the result of an API call.
 * @param T The type of the data expected in the response.
 */
sealed class ApiResult<out T> {
    /**
     * Represents a response with data.
     * @param result The data received from the response.
     * @param statusCode The status code of the response.
     */
    data class ResponseResult<out T : Any>(val result: T, val statusCode: Int) : ApiResult<T>()

    /**
     * Represents a response without content.
     */
    data class EmptyResponse(val statusCode: Int) : ApiResult<Nothing>()

    /**
     * Represents a response from an authorization endpoint with data.
     * @param result The data received from the response.
     * @param statusCode The status code of the response.
     * @param isDynamicContentRequired true if dynamic content is required
     */
    data class AuthorizationEndpointResult<out T : Any>(
        val result: T,
        val statusCode: Int,
        val isDynamicContentRequired: Boolean,
    ) : ApiResult<T>()
}
