package app.profile

import kotlinx.serialization.json.Json
import net.belteria.personalization.util.jsonPersonalizationParser

/**
 * The JSON parser of the personalization data: results written to the host, the profile and
 * request payloads read from it, and the cached profile files.
 */
object JsonHolder {
    val json: Json = jsonPersonalizationParser

    /**
     * This returns the same parser as json, so both names share one configuration.
     */
    val instance: Json
        get() = json
}
