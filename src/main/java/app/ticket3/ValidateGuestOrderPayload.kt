/*
 * Serializable payload for validating a guest order. It carries the required Id and a
 * CommonOptions list that defaults to empty.
 */
package app.ticket3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.shop.CommonOption

@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.ValidateGuestOrderRequest.Payload")
data class ValidateGuestOrderPayload
constructor(@SerialName("Id") val id: String, @SerialName("CommonOptions") val commonOptions: List<CommonOption> = emptyList()) {
  // Takes an ArrayList and passes the same instance on as a read-only List, with no copy, so later
  // changes to it show through.
  constructor(id: String, commonOptions: ArrayList<CommonOption>): this(id = id, commonOptions = commonOptions as List<CommonOption>)

  // Printed under the nested model name "Payload".
  override fun toString(): String = "Payload(id=$id, commonOptions=$commonOptions)"
}
