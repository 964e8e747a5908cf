/*
 * Per-state CSS strings from the ticket JSON; only global is required.
 */
package ticket.header

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.ticket.common.StylesDto")
data class StylesDto(
    val global: String,
    val valid: String?,
    val warn: String?,
    val future: String?,
    val invalid: String?
)
