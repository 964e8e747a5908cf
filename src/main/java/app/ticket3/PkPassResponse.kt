/*
 * Serializable response holding a pass string and an error: pkPass has a default so it may be
 * missing, while error declares none.
 */
package app.ticket3

import app.backend2.ResponseError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.GetPKPassRequest.Response")
data class PkPassResponse(
    @SerialName("PkPass")
    val pkPass: String? = "",
    @SerialName("Error")
    val error: ResponseError?
) {

    override fun toString(): String = "Response(pkPass=$pkPass, error=$error)"

}
