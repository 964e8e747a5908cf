package app.route

import app.ticket.CommonOption
import app.config.Configuration2

/**
 * Dispatches to the first service whose canRoute accepts the request, so array order sets
 * precedence.
 */
class ClientConfigRegistry : RouteSearchService {
	/**
	 * PaymentEvent is listed last, so it is tried only after every more specific service has
	 * declined.
	 */
	private val configs = IteratorUtil.of(arrayOf<RouteSearchService>(AmconClientConfig, RegionalProfile, GvhClientConfig, EasyConnectClientConfig, VorProfile, RvvProfile, MvvProfile, AvvClientConfig, DemoClientConfig, PaymentEvent))
	private fun findConfig(organization: String, client: String, url: String, important: List<CommonOption>): RouteSearchService? {
		return configs.firstOrNull { it.canRoute(organization, client, url, important) }
	}

	override fun canRoute(organization: String, client: String, url: String, important: List<CommonOption>): Boolean {
		// Organization and client are lowercased here, so the services compare them only against
		// lowercase literals.
		return findConfig(organization.lowercase(), client.lowercase(), url, important) != null
	}

	override fun findRoute(organization: String, client: String, url: String, important: List<CommonOption>): Configuration2? {
		val config = findConfig(organization.lowercase(), client.lowercase(), url, important)
			?: throw IllegalArgumentException("No matching configuration found for organization '$organization' and client '$client'.")
		// Passes a trimmed URL and lowercased identifiers; the services receive normalized values.
		return config.findRoute(organization.lowercase(), client.lowercase(), trimAfter(url, '/'), important)
	}
}
