/*
 * Server metadata; absent fields decode as empty strings, and calcTime decodes as -1.0.
 */
package net.belteria.efa.http

import kotlinx.serialization.Serializable

@Serializable
data class EFAServerInfo (
    val controllerVersion: String = "",
    val serverID: String = "",
    val virtDir: String = "",
    val serverTime: String = "",
    val calcTime: Double = -1.0,
)
