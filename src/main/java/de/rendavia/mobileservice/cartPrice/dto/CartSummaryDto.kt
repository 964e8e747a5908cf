package de.rendavia.mobileservice.cartPrice.dto

import de.rendavia.mobileservice.core.model.LayoutBlockDto
import de.rendavia.mobileservice.core.model.ValidationErrorDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data transfer object representing a summary of items in a shopping cart.
 * Contains both layout blocks and potential validation errors.
 *
 * @property layoutBlocks List of layout blocks in the cart
 * @property errors List of validation errors that occurred during cart processing
 *
 */
@Serializable
data class CartSummaryDto(
    @SerialName("layout_blocks")
    val layoutBlocks: List<LayoutBlockDto>,
    val errors: List<ValidationErrorDto>,
)
