package net.belteria.common.util

import kotlinx.serialization.json.Json

/** Parser for the common module's own JSON (errors); writes defaults too. */
val jsonCommonParser = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}

/** Lenient parser for backend answers: unknown keys and loose syntax are accepted. */
val jsonNonstrict = Json {
    ignoreUnknownKeys = true
    isLenient = true
    // A null or unknown enum value for a non-null field with a default takes the default instead
    // of failing.
    coerceInputValues = true
}
