/*
 * Carries the layout blocks decoded from the JSON key layout_blocks; that property has no default,
 * so decoding fails when the key is absent.
 */
package de.rendavia.mobileservice.customer.login.dto

import de.rendavia.mobileservice.core.model.LayoutBlockDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CustomerLoginFieldsResponseDto(
    @SerialName("layout_blocks")
    val layoutBlocks: List<LayoutBlockDto>,
)
