/*
 * A serializable preset that holds one optional product identifier, whose wire form is handled by
 * ProductIdentifierSerializer.
 */
package de.rendavia.mobileservice.cyviLin.dto

import de.rendavia.mobileservice.core.serilization.ProductIdentifierSerializer
import de.rendavia.mobileservice.product.dto.ProductIdentifierDto
import kotlinx.serialization.Serializable

@Serializable
data class ProductPresetDto(
    @Serializable(with = ProductIdentifierSerializer::class)
    val identifier: ProductIdentifierDto?,
)
