/*
 * Serializable flags for register and unregister, with a list of capabilities per operating area.
 */
package app.rental.data

import kotlinx.serialization.Serializable

@Serializable
data class Capabilities(
    val register: Boolean,
    val unregister: Boolean,
    val operatingAreaCapabilities: List<OperatingAreaCapabilities>,
)
