/*
 * Pairs the relative endpoint path for disabling a homezone with serializable request and response
 * bodies, both marked UpperCaseAPI.
 */
package net.belteria.ticketing.http.model.shop.homezones

import kotlinx.serialization.Serializable
import net.belteria.ticketing.UpperCaseAPI

object DisableHomezone {
    /**
     * Path is relative and has no leading slash; no HTTP method is attached here.
     */
    const val endpoint = "Homezones/DisableMyHomezone"

    @Serializable
    @UpperCaseAPI
    data class Payload(
        val homezoneIdentifier: String
    )

    @Serializable
    @UpperCaseAPI
    data class Response(
        val success: Boolean,
        val message: String,
        val code: Int
    )
}
