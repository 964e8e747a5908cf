/*
 * Maps a JSON object with required Key and Value strings onto two properties.
 */
package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommonOption(
    @SerialName("Key")
    val key: String,
    @SerialName("Value")
    val value: String
)
