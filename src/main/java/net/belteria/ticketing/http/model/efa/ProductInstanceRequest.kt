/*
 * Holds the serializable reply that carries ProductInstance entries under the "instances" key,
 * together with the error field that IResponse requires.
 */
package net.belteria.ticketing.http.model.efa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.ProductInstance
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class ProductInstanceRequest {

    /**
     * Both properties default to null, so a payload that lacks either key still decodes.
     */
    @Serializable
    data class Response(
        @SerialName("instances")
        val instances: List<ProductInstance>? = null,
        override val error: ResponseError? = null) : IResponse
}
