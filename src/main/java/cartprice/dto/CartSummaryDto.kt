/*
 * A serializable cart summary made of layout blocks and validation errors.
 */
package cartprice.dto

import app.content.model.LayoutBlockDto
import app.content.model.ValidationErrorDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Neither property has a default, so both keys are required when decoding.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.cartPrice.dto.CartSummaryDto")
data class CartSummaryDto(
    @SerialName("layout_blocks")
    val layoutBlocks: List<LayoutBlockDto>,
    val errors: List<ValidationErrorDto>,
)
