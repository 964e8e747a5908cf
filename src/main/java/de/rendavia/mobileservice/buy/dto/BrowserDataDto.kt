/*
 * Serializable holder of a type, three URLs and two optional JSON objects, with snake_case names
 * on the wire.
 */
package de.rendavia.mobileservice.buy.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class BrowserDataDto(
    val type: String,

    @SerialName("redirect_url")
    val redirectUrl: String,

    @SerialName("done_url")
    val doneUrl: String,

    @SerialName("cancel_url")
    val cancelUrl: String,

    @SerialName("redirect_parameters")
    val redirectParameters: JsonObject? = null,

    val parameters: JsonObject? = null
)
