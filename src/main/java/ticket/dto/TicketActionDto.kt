/*
 * Ticket action payloads for serialization come in two shapes under one sealed base. The internal
 * shape carries the action and cart product. The external shape also carries product identifier
 * params and layout blocks.
 */
package ticket.dto

import app.content.model.LayoutBlockDto
import cartprice.dto.CartProductDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import product.dto.ExternalProductIdentifierDto
import serializers.ContextualDtoSerializer

@Serializable(with = ContextualDtoSerializer::class)
sealed class TicketActionDto {
    /**
     * cartProduct is written under the JSON key request_blocks, not a key named after it.
     * topSellerHash defaults to null, so input may omit it.
     */
    @Serializable
    data class TicketActionInternalDto(
        @SerialName("action")
        val action: String,
        @SerialName("request_blocks")
        val cartProduct: CartProductDto,
        @SerialName("personal_topseller_hash")
        val topSellerHash: String? = null,
    ) : TicketActionDto()

    /**
     * Adds the required params and layout_blocks keys to the internal shape.
     */
    @Serializable
    data class TicketActionExternalDto(
        @SerialName("action")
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
}
