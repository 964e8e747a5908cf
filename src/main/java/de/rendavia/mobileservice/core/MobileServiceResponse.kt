/*
 * Represents a service reply as either a typed result with a status code, or just a status code.
 */
package de.rendavia.mobileservice.core

sealed class MobileServiceResponse<out T : Any> {
    data class ResponseResult <out T : Any> (val result: T, val statusCode : Int, val isDynamicContentRequired: Boolean = false): MobileServiceResponse<T>()
    /**
     * Using Nothing with covariant T lets EmptyResponse be used as any MobileServiceResponse<T>.
     */
    data class EmptyResponse(val statusCode: Int) : MobileServiceResponse<Nothing>()
}
