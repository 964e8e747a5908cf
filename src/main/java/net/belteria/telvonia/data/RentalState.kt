package net.belteria.telvonia.data

import kotlinx.serialization.Serializable

/**
 * The state of a rental as the backend numbers it; the number is kept as it comes.
 */
@Serializable
@JvmInline
value class RentalState(val value: Int) {
    companion object {
        /**
         * Wraps any number unchecked; no value is rejected or mapped.
         */
        fun fromValue(value: Int): RentalState = RentalState(value)
    }
}
