/*
 * Wraps a list of layout blocks, read from the layout_blocks key, as a list response body.
 */
package tconnect.dto

import app.content.model.LayoutBlockDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.tconnect.dto.TConnectListResponseDto")
data class TConnectListResponseDto (
    @SerialName("layout_blocks")
    val layoutBlocks: List<LayoutBlockDto>
)
