/*
 * Describes one product for kotlinx.serialization: each property maps to a snake_case key, the
 * identifier, sale dates and starting price go through custom serializers, and properties with
 * defaults may be absent from decoded input.
 */
package product.dto

import app.content.model.LayoutBlockDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.BigDecimalSerializer
import serializers.LocalDateTimeSerializer
import serializers.ProductIdentifierSerializer
import java.math.BigDecimal
import java.time.LocalDateTime

/**
 * The class-level serial name is what polymorphic serialization records as the type, so changing
 * it breaks existing encoded data. By default, nullable properties without defaults, such as
 * saleDateFrom or instantValidityHint, must still appear as keys, though their value may be null.
 * A missing semesterType becomes 0, and a missing processChangeRelation becomes an empty map. Some
 * wire keys differ from property names, for example isUnsalable reads "is_unsaleable", so renaming
 * a property leaves the format unchanged.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.product.dto.ProductDto")
data class ProductDto(
    @SerialName("identifier")
    @Serializable(with = ProductIdentifierSerializer::class)
    val identifier: ProductIdentifierDto,
    @SerialName("ticket_name")
    val ticketName: String,
    @SerialName("ticket_matching_name")
    val ticketMatchingName: String,
    @SerialName("ticket_description")
    val ticketDescription: String,
    @SerialName("ticket_description_html")
    val ticketDescriptionHtml: String? = null,
    @SerialName("sale_date_from")
    @Serializable(with = LocalDateTimeSerializer::class)
    val saleDateFrom: LocalDateTime?,
    @SerialName("sale_date_to")
    @Serializable(with = LocalDateTimeSerializer::class)
    val saleDateTo: LocalDateTime?,
    @SerialName("starting_price")
    @Serializable(with = BigDecimalSerializer::class)
    val startingPrice: BigDecimal?,
    @SerialName("currency")
    val currency: String,
    @SerialName("layout_blocks")
    val layoutBlocks: List<LayoutBlockDto>,
    @SerialName("anonymous")
    val anonymous: Boolean,
    @SerialName("next_action")
    val nextAction: NextActionDto,
    @SerialName("semester_type")
    val semesterType: Int = 0,
    @SerialName("is_unsaleable")
    val isUnsalable: Boolean = false,
    @SerialName("instantly_validity_hint")
    val instantValidityHint: String?,
    @SerialName("divergent_price_hint")
    val divergentPriceHint: String?,
    @SerialName("external_id")
    val externalId: String? = null,
    @SerialName("purchasable_via_timetable")
    val isPurchasableViaTimetable: Boolean,
    @SerialName("storable_as_favorite")
    val isStorableAsFavorite: Boolean,

    /**
     * If true, user must be authenticated.
     */
    @SerialName("needs_authentication")
    val isAuthenticationRequired: Boolean = false,
    @SerialName("process_change_relation")
    val processChangeRelation: Map<String, String> = mapOf(),
    @SerialName("ticket_security_enabled")
    val ticketSecurityEnabled: Boolean? = false,
    @SerialName("ticket_security_fallback")
    val ticketSecurityFallback: Boolean? = false
) {
}
