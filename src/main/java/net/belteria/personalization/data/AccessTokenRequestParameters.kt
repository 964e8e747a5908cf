/*
 * Holds the five values of an access token request and turns them into JSON and back with the
 * shared jsonPersonalizationParser, so both directions use the same format settings.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class AccessTokenRequestParameters(
  val tokenUrl: String,
  val grantType: String,
  val identifier: String,
  val secret: String,
  val redirectUrl: String,
) {

  fun toJson(): String {
    return jsonPersonalizationParser.encodeToString(serializer(), this)
  }

  companion object {
    /**
     * None of the properties has a default, so JSON that is malformed or lacks any of them makes
     * decoding throw instead of returning an instance.
     */
    fun fromJson(json: String): AccessTokenRequestParameters {
      return jsonPersonalizationParser.decodeFromString(serializer(), json)
    }
  }
}
