/*
 * Acts as a single-argument callback whose behaviour is picked by the index given at construction.
 * Index 0 passes a save response to the login fragment's handleLoginResponse. Any other index
 * treats the argument as a multipart form builder and the payload as entitlement upload data,
 * adding an optional JSON annotation part and then one file part per image. Image bytes are
 * written into each part by a PayloadWriter with index 2.
 */
package app.login

import app.device.ClockHolder
import app.ticketing.personalization.Annotation2
import app.ticketing.personalization.AnnotationTicketData
import auth.ApiResult
import encoding.Base64Codec
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.forms.FormPart
import io.ktor.client.request.forms.InputProvider
import io.ktor.http.HeadersBuilder
import io.ktor.http.escapeIfNeeded
import io.ktor.utils.io.core.buildPacket
import logging.LogProvider
import ticketing.api.EntitlementUploadData

class EntitlementUploader(
    private val index: kotlin.Int,
    private val payload: kotlin.Any?,
) : kotlin.Function1<kotlin.Any?, kotlin.Any?> {
    override fun invoke(p1: kotlin.Any?): kotlin.Any? {
        when (index) {
            0 -> {
                (payload as CustomerLoginCredentialsFragment).handleLoginResponse(p1 as ApiResult.ResponseResult)
                return null
            }
            else -> {
                val formData = p1 as FormBuilder
                val uploadData = payload as EntitlementUploadData
                // The annotation part is added only when an annotation value or a ticket is
                // present; with both null the form holds just the image parts.
                if (uploadData.annotationValue != null || uploadData.ticket != null) {
                    val json = ClockHolder.clock
                    val serializer = Annotation2.serializer()
                    // MIME type of the first image decides the annotation's type
                    val mimeType = when (uploadData.images.first().mimeType.ordinal) {
                        0 -> "image/jpg"
                        1 -> "image/jpeg"
                        2 -> "image/png"
                        3 -> "image/bmp"
                        4 -> "image/webp"
                        5 -> "application/pdf"
                        else -> throw NoWhenBranchMatchedException()
                    }
                    val ticketPrice2 = uploadData.annotationValue
                    val ticketPrice3 = uploadData.annotationValue
                    val ticket = uploadData.ticket
                    // ClockHolder.clock is used here as the encoder; the annotation value fills
                    // two argument positions, and the ticket key, name and tariff fill the ticket
                    // data when a ticket exists.
                    formData.appendAnnotation(
                        json.encodeToString(serializer, Annotation2(mimeType, ticketPrice2, ticketPrice3, if (ticket != null) AnnotationTicketData(
                            ticketId = ticket.key,
                            ticketType = ticket.name,
                            ticketInfo = ticket.tariff
                        ) else null))
                    )
                }
                // Parts are all named files and numbered by position, so three images yield
                // entitlement0.jpg, entitlement1.jpg and entitlement2.jpg, with the .jpg suffix
                // used whatever the MIME type.
                uploadData.images.forEachIndexed { index, image ->
                    LogProvider.logger().debug { "Entitlement image: ${image.mimeType}" }
                    val bytes = Base64Codec.decode(image.data)
                    LogProvider.logger().debug { "Decoded entitlement image: ${bytes.size} bytes" }
                    val fileName = "entitlement$index.jpg"
                    val bodyWriter = PayloadWriter(2, bytes)
                    val headersBuilder = HeadersBuilder(0)
                    headersBuilder.append("Content-Disposition", "filename=" + fileName.escapeIfNeeded())
                    val headers = headersBuilder.build()
                    // The provider builds a new packet from the decoded bytes each time it is
                    // called.
                    val provider = InputProvider { buildPacket { bodyWriter(this) } }
                    formData.append(FormPart("files", provider, headers))
                }
                return Unit
            }
        }
    }
}
