/*
 * Describes one payment method decoded from JSON with kotlinx.serialization, carrying its
 * identity, display texts, logos, colours, storage and default flags, layout blocks and init
 * parameters.
 */
package de.rendavia.mobileservice.payment.dto

import de.rendavia.mobileservice.cartPrice.dto.InitParametersDto
import de.rendavia.mobileservice.core.model.LayoutBlockDto
import de.rendavia.mobileservice.core.serilization.InitParametersSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under the default Json settings, every key without a default must be present when decoding,
 * including the nullable default_settable; hint_text and logo_url also may not be null. Flags such
 * as has_additional_step become false only when the key is missing, while an explicit null stays
 * null, so readers must handle null. init_parameters is decoded through InitParametersSerializer
 * instead of the generated serializer.
 */
@Serializable
data class PaymentDto(
    val id: String,
    val method: String,
    val provider: String,
    val name: String,
    @SerialName("logo_resource_identifier")
    val logoResourceIdentifier: String? = null,
    @SerialName("logo_resource_identifier_quickcheckout")
    val logoResourceIdentifierQuickcheckout: String? = null,
    @SerialName("quick_checkout_supported")
    val quickCheckoutSupported: Boolean? = null,
    @SerialName("hint_text")
    val hintText: String,
    @SerialName("has_additional_step")
    val hasAdditionalStep: Boolean? = false,
    @SerialName("needed_features")
    val neededFeatures: List<String>? = null,
    @SerialName("layout_blocks")
    val layoutBlocks: List<LayoutBlockDto>? = null,
    val stored: Boolean,
    val storable: Boolean,
    @SerialName("storable_standalone")
    val storableStandalone: Boolean,
    @SerialName("customer_default")
    val customerDefault: Boolean? = false,
    @SerialName("system_default")
    val systemDefault: Boolean? = false,
    val selectable: Boolean = true,
    val deletable: Boolean,
    val type: String,
    @SerialName("default_settable")
    val defaultSettable: Boolean?,
    @SerialName("logo_url")
    val logoUrl: String,
    @SerialName("hint_text_for_anonymous_quick_checkout")
    val hintTextForAnonymousQuickCheckout: String? = null,
    @SerialName("tint_color")
    val tintColor: String? = null,
    @SerialName("text_color")
    val textColor: String? = null,
    @Serializable(with = InitParametersSerializer::class)
    @SerialName("init_parameters")
    val initParameters: InitParametersDto? = null
)
