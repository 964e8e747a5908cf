/*
 * Defines the parcelable base for ticket actions, each being either an external or an internal
 * variant. The companion factory builds the matching variant from a transfer DTO. Equality is
 * judged by the action's fields and flags.
 */
package de.rendavia.mticket.model.ticket.action

import android.os.Parcelable
import de.rendavia.mobileservice.ticket.dto.TicketActionDto
import de.rendavia.mticket.model.cartprice.CartProduct

abstract class TicketAction(
) : Parcelable {
    abstract val action: String
    abstract val hash: String
    abstract val isExternal: Boolean
    abstract fun forRebuy(): Boolean
    abstract fun forTopSeller(): Boolean
    abstract fun forFavorites(): Boolean
    abstract var cartProduct: CartProduct?

    fun setOrigin(origin: String) {
        // Does nothing when no cart product is attached.
        cartProduct?.setOrigin(origin)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The hash and the top-seller flag are not compared, so two actions that differ only there
        // count as equal.
        if (other is TicketAction) {
            return this.action == other.action &&
                    this.cartProduct == other.cartProduct &&
                    this.isExternal == other.isExternal &&
                    this.forRebuy() == other.forRebuy() &&
                    this.forFavorites() == other.forFavorites()
        }
        return false
    }

    companion object {
        @JvmStatic
        fun fromDto(dto: TicketActionDto): TicketAction {
            // Each `!!` throws a NullPointerException if that subtype's factory returns null.
            return when (dto) {
                is TicketActionDto.TicketActionExternalDto -> TicketActionExternal.fromDto(dto)!!
                is TicketActionDto.TicketActionInternalDto -> TicketActionInternal.fromDto(dto)!!
            }
        }
    }
}
