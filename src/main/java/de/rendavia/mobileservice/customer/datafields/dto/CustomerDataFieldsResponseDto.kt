/*
 * Models the customer data fields reply, decoding its layout blocks from the JSON key
 * layout_blocks.
 */
package de.rendavia.mobileservice.customer.datafields.dto

import de.rendavia.mobileservice.core.model.LayoutBlockDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CustomerDataFieldsResponseDto(
    @SerialName("layout_blocks") val layoutBlocks: List<LayoutBlockDto>
)
