/*
 * Pairs the relative endpoint path for the homezones request with its serializable payload, whose
 * identifier may be null.
 */
package net.belteria.ticketing.http.model.shop.homezones

import kotlinx.serialization.Serializable
import net.belteria.ticketing.UpperCaseAPI

object GetMyHomezones {
    const val endpoint = "Homezones/GetMyHomezones"

    @Serializable
    @UpperCaseAPI
    data class Payload(val homezoneIdentifier: String?)
}
