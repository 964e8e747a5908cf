/*
 * Minimal serializable record carrying a key, a name and an integer type.
 */
package app.push.filter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * type defaults to 0, so input lacking "Type" still decodes.
 */
@Serializable
@SerialName("net.belteria.push.data.SimpleOdv")
data class SimpleOdv(
        @SerialName("Key")
        val key: String,
        @SerialName("Name")
        val name: String,
        @SerialName("Type")
        val type: Int = 0
)
