/*
 * Json builder settings: write defaults, skip unknown keys, no pretty printing, accept alternative
 * names.
 */
package ticketing

import kotlinx.serialization.json.JsonBuilder

internal val jsonConfigurator: JsonBuilder.() -> Unit = {
    encodeDefaults = true
    ignoreUnknownKeys = true
    prettyPrint = false
    useAlternativeNames = true
}
