package ticketing.data

import kotlinx.serialization.Serializable

/**
 * A tariff product that a ticket's properties name as default or option (tariffProductDefault,
 * tariffProductOption); quota counts are kept per productId.
 */
@Serializable
data class TariffProduct(
    val productId: String
)
