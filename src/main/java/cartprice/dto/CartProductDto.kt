/*
 * Holds one cart line item for serialization: an optional identifier, free-form JSON fields and
 * personalization, nested sub-products, validation errors, polymorphic corrections, and price
 * data. Every property has a default, so keys missing from the input decode to those defaults.
 * Corrections go through SerializableBaseSerializer, which delegates to the serializer that
 * SerializableBase.getSerializerLazy() supplies, cast to KSerializer<SerializableBase>.
 */
package cartprice.dto

import app.content.model.ValidationErrorDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import product.dto.ProductIdentifierDto
import java.math.BigDecimal
import serializers.BigDecimalSerializer
import serializers.ProductIdentifierSerializer

/**
 * Snake_case JSON keys are mapped per property, and subproducts holds further CartProductDto
 * values, so decoding recurses as deep as the input nests.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.cartPrice.dto.CartProductDto")
data class CartProductDto(
    val guid: String? = null,
    @Serializable(with = ProductIdentifierSerializer::class)
    val identifier: ProductIdentifierDto? = null,
    val fields: JsonObject = JsonObject(emptyMap()),
    val personalization: JsonObject = JsonObject(emptyMap()),
    val subproducts: Map<String, CartProductDto>? = null,
    val errors: List<ValidationErrorDto> = emptyList(),
    val corrections: List<@Serializable(with = SerializableBaseSerializer::class) SerializableBase> = emptyList(),
    @SerialName("similar_purchase")
    val similarPurchase: Boolean? = null,
    @SerialName("similar_purchase_confirmed")
    val similarPurchaseConfirmed: Boolean? = null,
    @Serializable(with = BigDecimalSerializer::class)
    val price: BigDecimal? = null,
    @SerialName("credit_amount")
    val creditAmount: String? = null,
    val purchaseableAnonymous : Boolean? = null,
    val currency: String? = null,
    @SerialName("device_identifier")
    val deviceIdentifier: String? = null,
) {
    /**
     * Passes the default values in declaration order, 14 arguments in all, so adding or reordering
     * a property means updating this list to match.
     */
    constructor() : this(
        null,
        null,
        JsonObject(emptyMap()),
        JsonObject(emptyMap()),
        null,
        emptyList(),
        emptyList(),
        null,
        null,
        null,
        null,
        null,
        null,
        null
    )
}

/** The sealed serializer that SerializableBase's companion holds (date and sub-product corrections). */
@Suppress("UNCHECKED_CAST")
internal object SerializableBaseSerializer : KSerializer<SerializableBase> by (SerializableBase.getSerializerLazy().value as KSerializer<SerializableBase>)
