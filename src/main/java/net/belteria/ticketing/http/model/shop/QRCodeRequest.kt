/*
 * Models a QR code call's JSON: Payload sends an Id; Response returns QrCode and an Error through
 * IResponse.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class QRCodeRequest {
    @Serializable
    data class Payload(
        @SerialName("Id")
        val id: Long
    )

    /**
     * A missing QrCode key decodes to an empty string, not null.
     */
    @Serializable
    data class Response(
        @SerialName("QrCode")
        val qrCode: String? = "",
        @SerialName("Error")
        override val error: ResponseError?
    ): IResponse
}
