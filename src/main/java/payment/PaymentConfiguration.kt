package payment

import sc.SerialName
import sc.Serializable

/**
 * Only baseUrl is required; logging is off, caching on and the mock backend off unless set.
 */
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
