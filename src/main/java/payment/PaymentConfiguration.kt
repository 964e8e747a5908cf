/*
 * Holds a serializable set of settings: a required base URL plus logging, caching and mock-backend
 * flags that default to off, on and off. The serial name fixes the type name used in serialized
 * output, whatever the Kotlin class is called.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.payment.PaymentManager.Configuration")
data class PaymentConfiguration(
    val baseUrl: String,
    val enableLogging: Boolean = false,
    val enableCaching: Boolean = true,
    val useMockBackend: Boolean = false
) {

    // Text form uses the serial type name.
    override fun toString() =
        "Configuration(baseUrl=$baseUrl, enableLogging=$enableLogging, enableCaching=$enableCaching, useMockBackend=$useMockBackend)"
}
