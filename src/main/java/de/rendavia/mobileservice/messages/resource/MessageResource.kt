package de.rendavia.mobileservice.messages.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

/**
 * Location of the messages API endpoint.
 */
@Resource("/index.php/mobileService/messages")
@Serializable
class MessageResource

/**
 * Route name for messages, kept apart from the resource path above; the two strings are
 * independent, so changing one does not update the other.
 */
const val ROUTE_MESSAGES = "messages"
