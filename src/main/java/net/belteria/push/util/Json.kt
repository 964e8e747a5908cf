package net.belteria.push.util

import kotlinx.serialization.json.Json

/** Parser for the push backend's JSON: unknown keys are skipped, defaults are written. */
val jsonPushParser = Json {
    // Fields that no property maps to are dropped instead of failing the decode.
    ignoreUnknownKeys = true
    encodeDefaults = true
}
