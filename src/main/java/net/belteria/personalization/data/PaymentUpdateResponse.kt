/*
 * Carries the result of a payment update, including a non-null redirectUrl, and renders it as
 * JSON.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class PaymentUpdateResponse(val redirectUrl: String,
                                 val unknownPaymentProvider: Boolean,
                                 val subjectId: String?,
                                 val success: Boolean){

    /**
     * Uses the same encoding path as PaymentUpdateConfirmResponse: the generated serializer
     * through the shared jsonPersonalizationParser.
     */
    fun toJson() = jsonPersonalizationParser.encodeToString(
        serializer(), this
    )

}
