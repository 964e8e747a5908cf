package ticketing

import kotlinx.serialization.json.Json

/**
 * Two shared Json instances: the primary one with the ticketing builder settings, the secondary one
 * that the results for the host use.
 */
object TicketCaches {
    @JvmStatic
    val primary: Json = Json(builderAction = jsonConfigurator)

    /**
     * The same instance as TicketingCache.secondaryJson, not a copy with equal settings.
     */
    @JvmStatic
    val secondary: Json = TicketingCache.secondaryJson
}
