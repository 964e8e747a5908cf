/*
 * Wraps a serialized response value of any type together with the context string read from the
 * "@odata.context" field.
 */
package app.identity

import app.profile.LowerCaseAPI
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@LowerCaseAPI
@Serializable
@SerialName("net.belteria.personalization.http.HTTP.ODataResponse")
data class ODataResponse<T>(
    @SerialName("@odata.context")
    val context: String,
    val value: T,
)
