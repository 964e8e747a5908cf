/*
 * Models a ticket action as one of two serializable variants that share an action name, cart
 * product and optional top-seller hash; the external variant also carries product identifier
 * params and layout blocks.
 */
package de.rendavia.mobileservice.ticket.dto

import de.rendavia.mobileservice.cartPrice.dto.CartProductDto
import de.rendavia.mobileservice.core.model.LayoutBlockDto
import de.rendavia.mobileservice.core.serilization.TicketActionSerializer
import de.rendavia.mobileservice.product.dto.ExternalProductIdentifierDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoding and decoding of the sealed type go through TicketActionSerializer rather than a
 * generated polymorphic serializer.
 */
@Serializable(with = TicketActionSerializer::class)
sealed class TicketActionDto {

    /**
     * JSON keys differ from property names, for example cartProduct is read from request_blocks; a
     * missing personal_topseller_hash decodes as null.
     */
    @Serializable
    data class TicketActionExternalDto(
        val action: String,
        @SerialName("request_blocks")
        val cartProduct: CartProductDto,
        @SerialName("params")
        val externalProductIdentifierDto: ExternalProductIdentifierDto,
        @SerialName("layout_blocks")
        val layoutBlocks: List<LayoutBlockDto>,
        @SerialName("personal_topseller_hash")
        val topSellerHash: String? = null,
    ) : TicketActionDto()

    /**
     * Uses the same keys as the external variant, without params and layout_blocks.
     */
    @Serializable
    data class TicketActionInternalDto(
        val action: String,
        @SerialName("request_blocks")
        val cartProduct: CartProductDto,
        @SerialName("personal_topseller_hash")
        val topSellerHash: String? = null,
    ) : TicketActionDto()

}
