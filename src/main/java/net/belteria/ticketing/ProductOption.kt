package net.belteria.ticketing

import kotlinx.serialization.Serializable

/**
 * Sealed, so implementations must live in this module and package.
 */
@Serializable
sealed interface ProductOption {
    val optionKey: String
    val optionSubType: String
    val isFixed: Boolean
    val isVisible: Boolean
    val isOptional: Boolean
    var isEnabled: Boolean

}
