/*
 * Holds a photo upload request: provider id, numeric rental order id, and photo as string.
 */
package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.UploadPhoto.Payload")
data class UploadPhotoPayload(
    val rentalProviderId: String,
    val rentalOrderId: Long,
    val photo: String
)
