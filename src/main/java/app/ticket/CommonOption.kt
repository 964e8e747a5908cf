/*
 * Holds one string key/value pair, serialized under a fixed serial name instead of its class name.
 */
package app.ticket

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("ConstructorParameterNaming")
@Serializable
@SerialName("net.belteria.cibo.CommonOption")
internal data class CommonOption(val key: String, val value: String)
