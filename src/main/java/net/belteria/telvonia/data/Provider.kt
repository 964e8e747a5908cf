/*
 * Kotlinx-serializable record of a provider: its identity, numeric customer type, active flag and
 * capabilities.
 */
package net.belteria.telvonia.data

import kotlinx.serialization.Serializable

@Serializable
data class Provider(
    val id: String,
    val name: String,
    val customerType: Int,
    val active: Boolean,
    val capabilities: Capabilities
)
