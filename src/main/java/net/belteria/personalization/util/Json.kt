package net.belteria.personalization.util

import kotlinx.serialization.json.Json

/** Parser for the personalization backend's JSON: unknown keys are skipped, defaults not written. */
val jsonPersonalizationParser = Json {
    // Decoding survives fields the backend adds, and isLenient also accepts unquoted values.
    ignoreUnknownKeys = true
    isLenient = true
}
