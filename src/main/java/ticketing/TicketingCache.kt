package ticketing

import kotlinx.serialization.json.Json

/**
 * JSON settings shared by the ticketing results that go to the host.
 */
object TicketingCache {
    /** Lenient on input and writes properties that hold their default value too. */
    val secondaryJson = Json {
        ignoreUnknownKeys = true
        // Defaults are written too, so the host always receives every property.
        encodeDefaults = true
    }
}
