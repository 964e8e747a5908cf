/*
 * Models an upload payload of images, each with data and a file type, plus optional ticket details
 * and annotation text, decoded from JSON through a shared parser.
 */
package net.belteria.ticketing.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import net.belteria.ticketing.data.personalization.TicketEntitlementFileType
import net.belteria.ticketing.jsonTicketingParserEncodingDefaults

@Serializable
data class EntitlementUploadData(
    val images: List<Image>,
    val ticket: TicketData? = null,
    val annotationValue: String? = null

) {
    @Serializable
    data class TicketData(
        val key: String, val name: String, val tariff: String
    )

    @Serializable
    data class Image(
        val data: String, val mimeType: TicketEntitlementFileType
    )

    companion object {

        /**
         * The serializer is wrapped as nullable, so a JSON null literal decodes to null instead of
         * failing.
         */
        fun fromJson(json: String) = jsonTicketingParserEncodingDefaults.decodeFromString(EntitlementUploadData.serializer().nullable, json)
    }
}
