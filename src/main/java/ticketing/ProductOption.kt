/*
 * Shared option contract; as a sealed serializable interface, its implementations stay in this
 * package and module and serialize polymorphically.
 */
package ticketing

import kotlinx.serialization.Serializable

@Serializable
sealed interface ProductOption {

    fun getOptionKey(): String

    fun getOptionSubType(): String?

    fun isFixed(): Boolean

    fun isOptional(): Boolean

    fun setEnabled(condition: Boolean)
}
