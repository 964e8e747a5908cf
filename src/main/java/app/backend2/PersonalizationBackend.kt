/*
 * Serializable holder pairing a private key with a public base URL.
 */
package app.backend2

import kotlinx.serialization.Serializable

@Serializable
class PersonalizationBackend(

    private val key: String,

    val baseUrl: String
) {
    companion object
}
