/*
 * Bundles an unregister endpoint path with its serializable request and response bodies.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

object Unregister {
    const val endpoint = "/Rental/UnRegister"

    @Serializable
    data class Payload(
        val rentalProviderId: String?
    )

    /**
     * Carries only the error member that BaseResponse requires.
     */
    @Serializable
    data class Response(
        override val error: Error?,
    ) : BaseResponse
}
