package ticket.header

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * "eos2.0" identifies this subtype in serialized data, so renaming it breaks existing payloads.
 */
@Serializable
@SerialName("eos2.0")
data class HeaderTwoDto(
    val global: HeaderLayout,
    val valid: HeaderLayout?,
    val warn: HeaderLayout?,
    val future: HeaderLayout?,
    val invalid: HeaderLayout?
): TimedHeaderDto()
