package app.ticket.trip

import kotlinx.serialization.json.JsonBuilder

/**
 * Configuration block for a Json builder, chosen by [kind]; kind 1 is the shared Json of
 * app.device.ClockHolder (HTTP content negotiation and stored payloads): unknown keys in server
 * answers are skipped and defaults are always written.
 */
class TicketMiscFunction(private val kind: Int) : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        // Any kind other than 1 leaves the builder unchanged, so the Json keeps its defaults.
        when (kind) {
            1 -> {
                builder.ignoreUnknownKeys = true
                builder.encodeDefaults = true
            }
        }
    }
}
