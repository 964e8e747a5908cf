/*
 * Serializable record pairing an entity id with a redirect URL and a map of display names, all
 * kept private.
 */
package ticketing.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.api.FederatedActivationAuthority")
class FederatedActivationAuthority(
  private val entityId: String,
  private val redirectUrl: String,
  private val displayNames: Map<String, String>,
)
