/*
 * Sealed serializable contract giving every response type a nullable error.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

@Serializable
sealed interface BaseResponse {
    val error: Error?

    companion object
}
