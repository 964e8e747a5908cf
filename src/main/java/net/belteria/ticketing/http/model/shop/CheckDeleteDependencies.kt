/*
 * Reply of a delete-dependency check: an optional DeleteDependencies value and an error satisfying
 * IResponse, both defaulting to null when absent.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.shop.DeleteDependencies
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class CheckDeleteDependencies {

    @Serializable
    data class Response(
        @SerialName("Dependencies") val dependencies: DeleteDependencies? = null,
        @SerialName("Error") override val error: ResponseError? = null
    ) : IResponse
}
