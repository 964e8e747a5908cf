/*
 * Pairs an endpoint path with the serializable request and response bodies used for it.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

object Register {

    const val endpoint = "/Rental/Register"

    @Serializable
    data class Payload(
        val rentalProviderId: String?
    )

    /**
     * The nullable error field fulfils the BaseResponse contract.
     */
    @Serializable
    data class Response(
        override val error: Error?
    ): BaseResponse
}
