package rental.api

import app.rental.data.Booking
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
* Model class for rent response
* JSON structure:
* {
    booking : JSON_object
}
* */
@Serializable
@SerialName("net.belteria.telvonia.api.API.Rent.Response")
data class RentResponse(
    val booking: Booking
) {

    /**
     * Uses the short prefix "Response" instead of the class name, as StateResponse does.
     */
    override fun toString(): String {
        return "Response(booking=$booking)"
    }
}
