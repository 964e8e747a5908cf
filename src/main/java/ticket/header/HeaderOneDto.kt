/*
 * Serializable header with a required global compilation and optional valid, warn, future and
 * invalid compilations. Height defaults to 50 and fixed defaults to false.
 */
package ticket.header

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.ticket.common.HeaderOneDto")
data class HeaderOneDto(
    val global: HeaderCompilationDto,
    val valid: HeaderCompilationDto?,
    val warn: HeaderCompilationDto?,
    val future: HeaderCompilationDto?,
    val invalid: HeaderCompilationDto?,
    val height: Int = 50,
    val fixed: Boolean = false
): TimedHeaderDto() {
    /**
     * Builds a copy in which only global is replaced.
     */
    fun withGlobal(global: HeaderCompilationDto) = HeaderOneDto(global, valid, warn, future, invalid, height, fixed)
}
