/*
 * Holds one product as it is read from or written to JSON with kotlinx.serialization, where each
 * @SerialName maps a snake_case key onto a camelCase property. The identifier, both sale dates and
 * the starting price are converted by custom serializers, not the built-in ones. Under default
 * Json settings, a key may be left out only when its property has a default value, so nullable
 * fields without a default still have to appear, if only as null.
 */
package de.rendavia.mobileservice.product.dto

import de.rendavia.mobileservice.core.model.LayoutBlockDto
import de.rendavia.mobileservice.core.serilization.BigDecimalSerializer
import de.rendavia.mobileservice.core.serilization.LocalDateTimeSerializer
import de.rendavia.mobileservice.core.serilization.ProductIdentifierSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.math.BigDecimal
import java.time.LocalDateTime

/**
 * Nullable properties that have defaults, such as the two ticket security flags, behave in two
 * ways: a missing key gives false, while an explicit null gives null. A missing semester_type
 * gives 0.
 */
@Serializable
data class ProductDto(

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

    val currency: String,

    @SerialName("layout_blocks")
    val layoutBlocks: List<LayoutBlockDto>,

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

    @SerialName("needs_authentication")
    val isAuthenticationRequired: Boolean = false,

    @SerialName("process_change_relation")
    val processChangeRelation: Map<String, String> = emptyMap(),

    @SerialName("ticket_security_enabled")
    val ticketSecurityEnabled: Boolean? = false,

    @SerialName("ticket_security_fallback")
    val ticketSecurityFallback: Boolean? = false,
)
