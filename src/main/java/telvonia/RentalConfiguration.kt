/*
 * Serializable client settings: only baseUrl is required, and logging and the mock backend default
 * off while caching defaults on.
 */
package telvonia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.TelvoNia.Configuration")
data class RentalConfiguration(
	val baseUrl: String,
	val enableLogging: Boolean = false,
	val enableCaching: Boolean = true,
	val useMockBackend: Boolean = false,
)
