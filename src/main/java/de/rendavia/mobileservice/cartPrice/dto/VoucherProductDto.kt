/*
 * Holds one product that a voucher applies to, as a nullable product identifier.
 */
package de.rendavia.mobileservice.cartPrice.dto

import de.rendavia.mobileservice.core.serilization.ProductIdentifierSerializer
import de.rendavia.mobileservice.product.dto.ProductIdentifierDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The identifier uses the serialized key "identifier" and is converted by
 * ProductIdentifierSerializer.
 */
@Serializable
data class VoucherProductDto(
    @SerialName("identifier")
    @Serializable(with = ProductIdentifierSerializer::class)
    val identifierDto: ProductIdentifierDto?,
)
