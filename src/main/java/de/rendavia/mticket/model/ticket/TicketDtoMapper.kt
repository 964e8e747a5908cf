package de.rendavia.mticket.model.ticket

import app.pricing.ExternalProductAction
import app.pricing.RenteroProductAction
import de.rendavia.mobileservice.ticket.dto.TicketActionDto
import de.rendavia.mticket.model.cartprice.Voucher
import java.util.function.Function

// id 0 maps ticket action DTOs, any other id maps product groups
class TicketDtoMapper(@JvmField val mapperId: Int) : Function<Any, Any> {

    /**
     * Id 0 expects a TicketActionDto; any other id expects a Voucher, and a wrong input type
     * throws ClassCastException.
     */
    override fun apply(input: Any): Any = when (mapperId) {
        0 -> {
            val action = input as TicketActionDto
            when (action) {
                is TicketActionDto.TicketActionInternalDto -> RenteroProductAction.fromResponse(action)
                is TicketActionDto.TicketActionExternalDto -> ExternalProductAction.fromResponse(action)
                else -> throw NoWhenBranchMatchedException()
            }
        }
        else -> (input as Voucher).toDto()
    }

}
