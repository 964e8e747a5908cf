/*
 * Serializable payload for a voucher status request. VoucherNumber and ClientName have no
 * defaults, so both must be supplied when building or decoding it.
 */
package app.ticket3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.VoucherStatusRequest.Payload")
data class VoucherStatusPayload
constructor(@SerialName("VoucherNumber") val voucherNumber: String, @SerialName("ClientName") val clientName: String) {
  // Printed under the nested model name "Payload".
  override fun toString(): String = "Payload(voucherNumber=$voucherNumber, clientName=$clientName)"
}
