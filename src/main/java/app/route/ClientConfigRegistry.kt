package app.route

import app.ticket.CommonOption
import app.config.Configuration2

/**
 * Dispatches to the first service whose canRoute accepts the request, so array order sets
 * precedence.
 */
internal class ClientConfigRegistry : RouteSearchService {
	/**
	 * The profiles built so far; the others (Amcon, Gvh, EasyConnect, Vor, Rvv, Mvv, Avv, Demo) need
	 * the network shapes of the geo library, and RegionalProfile and PaymentEvent exist nowhere.
	 */
	private val configs = listOf<RouteSearchService>(VrnProfile)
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
		return config.findRoute(organization.lowercase(), client.lowercase(), url.trimEnd('/'), important)
	}
}
