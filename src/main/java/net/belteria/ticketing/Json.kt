package net.belteria.ticketing

import kotlinx.serialization.json.Json

/** Parser for the ticketing backends' JSON, set up by JsonParserTicketingKtJsonTicketingParser1. */
val jsonTicketingParser = Json(builderAction = JsonParserTicketingKtJsonTicketingParser1)

/** Like jsonTicketingParser, but also writes properties that hold their default value. */
val jsonTicketingParserEncodingDefaults = Json(jsonTicketingParser) {
    // Json(jsonTicketingParser) copies every other setting, so the two parsers differ only here.
    encodeDefaults = true
}
