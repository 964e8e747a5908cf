/*
 * Serializable header built from layouts instead of compilations; only global is required, and the
 * other states may be null.
 */
package ticket.header

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("eos2.0")
data class HeaderTwoDto(
    val global: HeaderLayoutDto,
    val valid: HeaderLayoutDto?,
    val warn: HeaderLayoutDto?,
    val future: HeaderLayoutDto?,
    val invalid: HeaderLayoutDto?
): TimedHeaderDto()
