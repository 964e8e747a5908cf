/*
 * Serializable zone record whose leg bounds default to -1 and whose nested zone lists are read and
 * written through ZonesSerializer.
 */
package net.belteria.efa.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing fromLeg or toLeg decodes to -1, which matches an explicit -1 in the input.
 */
@Serializable
data class Zone(
        @SerialName("net")
        val net: String? = null,
        val fromLeg: Int = -1,
        val toLeg: Int = -1,
        val neutralZone: String? = null,
        @Serializable(with = ZonesSerializer::class)
        val zones: List<List<String>>? = null,
        @Serializable(with = ZonesSerializer::class)
        val zonesUnited: List<List<String>>? = null
)
