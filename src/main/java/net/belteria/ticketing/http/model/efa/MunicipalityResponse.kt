package net.belteria.ticketing.http.model.efa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response model for municipality from EFA.
 */
@Serializable
class MunicipalityResponse(
    @SerialName("municipalityIndex") val id: Int,
    val name: String,
    val omc: String? = null,
)
