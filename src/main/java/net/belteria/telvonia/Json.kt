package net.belteria.telvonia

import kotlinx.serialization.json.Json

/** JSON of the requests from the host and of the results sent back to it. */
private val json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}

internal fun getJson(): Json = json

/** JSON of the bodies exchanged with the rental backend. */
internal val httpJson = Json {
    ignoreUnknownKeys = true
    // Null properties are left out of bodies, and absent keys decode as null.
    explicitNulls = false
}
