package net.belteria.ticketing

import kotlinx.serialization.Serializable

/**
 * Gender of a passenger; orders send it as "m", "f" or "x".
 */
@Serializable
enum class Gender {
    /**
     * Serialized by name: renaming a constant changes its JSON, reordering does not.
     */
    MALE,
    FEMALE,
    DIVERSE
}
