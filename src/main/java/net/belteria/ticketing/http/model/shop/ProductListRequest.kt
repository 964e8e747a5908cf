package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.blueprint.ParentProductBlueprint
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class ProductListRequest {
    @Serializable
    data class Response(
        @SerialName("Products")
        val products: List<ParentProductBlueprint>
    ) : IResponse {
        // Kept out of the constructor so it is not part of equals/hashCode/toString
        @SerialName("Error")
        override var error: ResponseError? = null
            /**
             * Private setter means only serialization can fill error; callers read it but cannot
             * assign it after decoding.
             */
            private set
    }
}
