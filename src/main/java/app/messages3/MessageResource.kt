/*
 * Declares a serializable Ktor resource for the mobile service messages path, with no properties.
 */
package app.messages3

import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.messages.resource.MessageResource")
@Resource("/index.php/mobileService/messages")
public class MessageResource
