/*
 * Login input pairing a client id with token result parameters; JSON decoding also accepts the key
 * clientID.
 */
package personalization.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("net.belteria.personalization.api.LoginParameters")
public data class LoginParameters(
    @JsonNames("clientID")
    val clientId: String,
    val tokenResultParameters: TokenResultParameters,
)
