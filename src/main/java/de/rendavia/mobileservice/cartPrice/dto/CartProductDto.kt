package de.rendavia.mobileservice.cartPrice.dto

import de.rendavia.mobileservice.core.model.ValidationErrorDto
import de.rendavia.mobileservice.core.serilization.BigDecimalSerializer
import de.rendavia.mobileservice.core.serilization.ProductIdentifierSerializer
import de.rendavia.mobileservice.product.dto.ProductIdentifierDto
import java.math.BigDecimal
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * DTO for a product in the cart. Fields and personalization are kept as raw [JsonObject]s.
 */
@Serializable
data class CartProductDto(
    val guid: String? = null,
    @Serializable(with = ProductIdentifierSerializer::class)
    val identifier: ProductIdentifierDto? = null,
    val fields: JsonObject = JsonObject(emptyMap()),
    val personalization: JsonObject = JsonObject(emptyMap()),
    val subproducts: Map<String, CartProductDto>? = null,

    val errors: List<ValidationErrorDto> = emptyList(),
    val corrections: List<CorrectionDto> = emptyList(),

    @SerialName("similar_purchase") val similarPurchase: Boolean? = null,
    @SerialName("similar_purchase_confirmed") val similarPurchaseConfirmed: Boolean? = null,

    @Serializable(with = BigDecimalSerializer::class)
    val price: BigDecimal? = null,

    @SerialName("credit_amount")
    val creditAmount: String? = null,

    /** Can be purchased by an anonymous user */
    val purchaseableAnonymous: Boolean? = null,

    val currency: String? = null,

    @SerialName("device_identifier")
    val deviceIdentifier: String? = null
)
