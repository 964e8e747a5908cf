/*
 * Holds a passenger's gender, names and birth date as a serializable record, with the birth date
 * written through ISO8601DateTimeSerializer.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

/**
 * Names default to empty strings, not null, but gender and birthDate have no defaults and must
 * always be passed, even as null.
 */
@Serializable
data class Passenger(
    var gender: Gender?,
    var firstName: String? = "",
    var lastName: String? = "",
    @Serializable(with = ISO8601DateTimeSerializer::class)
    var birthDate: DateTime?,
)
