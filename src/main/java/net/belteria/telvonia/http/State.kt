/*
 * Defines serializable request and response shapes for the rental state endpoint, and every
 * payload field may be null.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

object State {
    const val endpoint = "/Rental/State"

    @Serializable
    data class Payload(val vehicleId: String?, val rentalProviderId: String?, val operatingAreaId: String?, val operatingAreaName: String?)

    @Serializable
    data class Response(val state: State, override val error: Error?) : BaseResponse {
        /**
         * Inside Response, this nested State shadows the enclosing object's name.
         */
        @Serializable
        data class State(val status: String, val type: Int)
    }
}
