/*
 * Holds the serializable reply whose "tariffs" key maps onto the stopTariffs property, together
 * with the error field that IResponse requires.
 */
package net.belteria.ticketing.http.model.efa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.StopTariff
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class StopTariffRequest {

    /**
     * The null defaults let either key be absent when decoding.
     */
    @Serializable
    data class Response(
        @SerialName("tariffs")
        val stopTariffs: List<StopTariff>? = null,
        override val error: ResponseError? = null) : IResponse
}
