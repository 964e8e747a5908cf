/*
 * Typed Ktor routes for subscriptions; the nested resource appends /{id}/terminate to its parent's
 * path, filling {id} from the id property.
 */
package de.rendavia.mobileservice.subsciptions.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Resource("/index.php/mobileService/subscriptions")
@Serializable
internal class SubscriptionResource {

    @Resource("/{id}/terminate")
    @Serializable
    class TerminateSubscription(
        val parent: SubscriptionResource = SubscriptionResource(),
        public val id: Long
    )
}
