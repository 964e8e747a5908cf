/*
 * Describes one serializable credential entry: a username and password for a realm on a host.
 */
package de.rendavia.mobileservice.manifest.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The protocol_port map defaults to null when that key is missing.
 */
@Serializable
data class HtaccessStorageEntryDto(
    val username: String,
    val password: String,
    val realm: String,
    val host: String,
    @SerialName("protocol_port")
    val protocolPortMap: Map<String, Int>? = null
)
