/*
 * Ktor typed resource for the mobile service ticket endpoint path.
 */
package de.rendavia.mobileservice.ticket.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Resource("/index.php/mobileService/ticket")
@Serializable
class TicketResource
