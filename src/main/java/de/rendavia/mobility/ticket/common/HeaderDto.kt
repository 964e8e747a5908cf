/*
 * Serializable sealed base for header variants sharing a mutable warnTime, defaulting to 120.
 */
package de.rendavia.mobility.ticket.common

import kotlinx.serialization.Serializable

@Serializable
public sealed class HeaderDto {
    public var warnTime: Int = 120

    public companion object
}
