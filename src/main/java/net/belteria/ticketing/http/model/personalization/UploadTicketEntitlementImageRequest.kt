/*
 * Models the reply to an entitlement image upload. Because the body is an array rather than an
 * object, a hand-written serializer replaces the generated one and maps that array directly to and
 * from the Response's id list.
 */
package net.belteria.ticketing.http.model.personalization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class UploadTicketEntitlementImageRequest {

    @Serializable(with = UploadTicketEntitlementResponseSerializer::class)
    data class Response(
        val uploadId: List<Long>,
        override val error: ResponseError? = null
    ) : IResponse

    // The response body is a bare list of upload ids
    object UploadTicketEntitlementResponseSerializer : KSerializer<Response> {

        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("TicketEntitlementResultList")

        override fun serialize(encoder: Encoder, value: Response) {
            // Only the ids are written and error is dropped, so encoding and then decoding a
            // Response loses its error.
            ListSerializer(Long.serializer()).serialize(encoder, value.uploadId)
        }

        override fun deserialize(decoder: Decoder): Response {
            val list = ListSerializer(Long.serializer()).deserialize(decoder)
            // The array has no place for an error, so decoding always leaves error null.
            return Response(list)
        }
    }
}
