/*
 * Holds a client ID and token result parameters, and serializes them to JSON with the default Json
 * instance.
 */
package net.belteria.personalization.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import personalization.api.TokenResultParameters

@Serializable
data class LoginParameters(
    @SerialName("clientID") val clientId: String,
    val tokenResultParameters: TokenResultParameters
){
    companion object

    fun toJson(): String = Json.encodeToString(serializer(), this)
}
