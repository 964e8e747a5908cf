/*
 * Decodes a JSON list response, mapping its required layout_blocks array to LayoutBlockDto items;
 * decoding fails if the key is absent.
 */
package de.rendavia.mobileservice.tconnect.dto

import de.rendavia.mobileservice.core.model.LayoutBlockDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TConnectListResponseDto(
	@SerialName("layout_blocks") val layoutBlocks: List<LayoutBlockDto>,
)
