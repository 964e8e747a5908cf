package rental.api

import app.rental.data.Location2
import app.rental.data.OperatingArea
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/*
* Model class for rent request
* JSON structure:
* {
    "orderId": long_value,
    "vehicleId": string_value,
    "vehicleType": int_value,
    "providerId": string_value,
    "operatingArea": JSON_object,
    "reservationId": string_value,
    "location" : JSON_object,
    "pricingId": string_value
}
* */
@Serializable
@SerialName("net.belteria.telvonia.api.API.Rent.Request")
data class RentRequest(
    val orderId: Long,
    val vehicleId: String,
    val vehicleType: Int,
    val providerId: String,
    val operatingArea: OperatingArea,
    val reservationId: String?,
    val location: Location2?,
    val pricingId: String?
) {
    // Not part of the serialized form and not compared in equals
    @Transient
    var token: String = ""
        /**
         * Only withToken assigns the token, so a request built from JSON or the constructor always
         * holds the empty default.
         */
        private set

    /**
     * Returns a new instance and leaves this one unchanged; the data-class copy() would reset the
     * token to empty.
     */
    fun withToken(token: String): RentRequest {
        return RentRequest(
            this.orderId,
            this.vehicleId,
            this.vehicleType,
            this.providerId,
            this.operatingArea,
            this.reservationId,
            this.location,
            this.pricingId
        ).also {
            it.token = token
        }
    }

    /**
     * Lists the constructor fields only, so the token never appears in this text.
     */
    override fun toString(): String {
        return "Request(orderId=$orderId, vehicleId=$vehicleId, vehicleType=$vehicleType, providerId=$providerId, " +
            "operatingArea=$operatingArea, reservationId=$reservationId, location=$location, pricingId=$pricingId)"
    }
}
