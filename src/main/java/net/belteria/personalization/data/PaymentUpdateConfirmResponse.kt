/*
 * Carries the result of a confirmed payment update and renders it as JSON.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class PaymentUpdateConfirmResponse(val unknownPaymentProvider: Boolean,
                                        val subjectId: String?,
                                        val success: Boolean){

    /**
     * Encodes with the generated serializer through the shared jsonPersonalizationParser, so that
     * parser's configuration shapes the output.
     */
    fun toJson() = jsonPersonalizationParser.encodeToString(
        serializer(), this
    )

}
