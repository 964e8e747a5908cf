package net.belteria.personalization.enums

import kotlinx.serialization.Serializable
import net.belteria.personalization.serializers.StatusSerializer

/**
 * State of a customer or payment method; sent as the ordinal (see StatusSerializer), unknown
 * numbers read as Undefined.
 */
@Serializable(with = StatusSerializer::class)
enum class Status {
    /**
     * The order is the wire format: reordering or inserting a value changes the numbers sent and
     * read.
     */
    Undefined,
    Active,
    Inactive,
    Locked;
}
