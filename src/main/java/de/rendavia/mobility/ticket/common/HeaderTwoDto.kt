package de.rendavia.mobility.ticket.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Row-based header ("eos2.0"): a global layout and optional layouts per ticket state.
 */
@Serializable
@SerialName("eos2.0")
data class HeaderTwoDto(
    val global: HeaderLayoutDto,
    val valid: HeaderLayoutDto? = null,
    val warn: HeaderLayoutDto? = null,
    val future: HeaderLayoutDto? = null,
    val invalid: HeaderLayoutDto? = null,
) : HeaderDto()
