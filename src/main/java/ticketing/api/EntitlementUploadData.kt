/*
 * Serializable payload of images, each a data string with a file type, plus an optional ticket
 * record and annotation string.
 */
package ticketing.api

import net.belteria.ticketing.data.personalization.TicketEntitlementFileType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Ticket and annotation default to null, so decoded input may omit them; images has no default and
 * must be present.
 */
@Serializable
@SerialName("net.belteria.ticketing.api.EntitlementUploadData")
data class EntitlementUploadData(
  val images: List<Image>,
  val ticket: TicketData? = null,
  val annotationValue: String? = null,
) {
  @Serializable
  @SerialName("net.belteria.ticketing.api.EntitlementUploadData.Image")
  data class Image(
    val data: String,
    val mimeType: TicketEntitlementFileType
  )

  @Serializable
  @SerialName("net.belteria.ticketing.api.EntitlementUploadData.TicketData")
  data class TicketData(
    val key: String,
    val name: String,
    val tariff: String,
  )
}
