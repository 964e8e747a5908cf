/*
 * Describes a serializable response holding a nullable product identifier, encoded by a custom
 * serializer, plus subproduct presets keyed by string.
 */
package de.rendavia.mobileservice.cyviLin.dto

import de.rendavia.mobileservice.core.serilization.ProductIdentifierSerializer
import de.rendavia.mobileservice.product.dto.ProductIdentifierDto
import kotlinx.serialization.Serializable

/**
 * When the subproducts key is absent, decoding falls back to an empty map.
 */
@Serializable
data class CyviLinResponseDto(
    @Serializable(with = ProductIdentifierSerializer::class)
    val identifier: ProductIdentifierDto?,
    val subproducts: Map<String, ProductPresetDto> = emptyMap()
)
