/*
 * Serializable register and unregister flags, plus a list of capability entries for each operating
 * area.
 */
package net.belteria.telvonia.data

import kotlinx.serialization.Serializable

@Serializable
data class Capabilities(
    val register: Boolean,
    val unregister: Boolean,
    val operatingAreaCapabilities: List<OperatingAreaCapabilities>
)
