package ticketing.data

import sc.Serializable

/**
 * Serializable tariff for one stop; every field may be absent and defaults to null.
 */
@Serializable
data class StopTariff(
    val priceLevelCode: String? = null,
    val priceLevelPublished: String? = null,
    val relationName: String? = null,
)
