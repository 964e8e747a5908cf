/*
 * Groups one call's relative endpoint path with its serializable request and response types for
 * adding a homezone.
 */
package net.belteria.ticketing.http.model.shop.homezones

import kotlinx.serialization.Serializable
import net.belteria.ticketing.UpperCaseAPI

object AddHomezone {

    const val endpoint = "Homezones/AddMyHomezone"

    @Serializable
    @UpperCaseAPI
    data class Payload(
        val homezoneIdentifier: String
    )

    /**
     * The reply carries a success flag, a message and a numeric code.
     */
    @Serializable
    @UpperCaseAPI
    data class Response(
        val success: Boolean,
        val message: String,
        val code: Int

    )


}
