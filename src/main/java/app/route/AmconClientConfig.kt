/*
 * Routes the amcon organization's bb2, rlg, vku and rvm clients, matched case-sensitively, to one
 * shared setup. findRoute takes the route from PaymentEvent.findRoute, then attaches a message
 * catalog chosen by client and a CurrentTripStepsFactory through Configuration2.withRules.
 */
package app.route

import app.config.Configuration2
import app.errors3.MessageCatalog
import app.messages2.BigBirdMessages
import app.messages2.RlgMessages
import app.messages2.RvmMessages
import app.messages2.VkuMessages
import app.ticket.CommonOption

object AmconClientConfig : RouteSearchService {
	override fun canRoute(organization: String, client: String, url: String, list: List<CommonOption>): Boolean {
		return organization == "amcon" && client == "bb2" || organization == "amcon" && client == "rlg" || organization == "amcon" && client == "vku" || organization == "amcon" && client == "rvm"
	}

	override fun findRoute(organization: String, client: String, url: String, list: List<CommonOption>): Configuration2? {
		// The else branch only serves clients that canRoute would reject, since all four accepted
		// clients have their own branch.
		return Configuration2.withRules(PaymentEvent.findRoute(organization, client, url, list), when (client) {
            "rlg" -> RlgMessages()
            "vku" -> VkuMessages(0)
            "bb2" -> BigBirdMessages()
            "rvm" -> RvmMessages(0)
            else -> MessageCatalog()
        }, CurrentTripStepsFactory())
	}
}
