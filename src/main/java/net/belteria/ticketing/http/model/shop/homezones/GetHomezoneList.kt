/*
 * Holds the relative endpoint path and serializable request body for fetching homezones.
 */
package net.belteria.ticketing.http.model.shop.homezones

import kotlinx.serialization.Serializable
import net.belteria.ticketing.UpperCaseAPI

object GetHomezoneList {
    const val endpoint = "Homezones/GetHomezoneList"

    @Serializable
    @UpperCaseAPI
    data class Payload(
        val homezoneIdentifier: String?
    )
}
