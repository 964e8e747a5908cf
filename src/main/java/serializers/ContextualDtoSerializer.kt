package serializers

import ticket.dto.TicketActionDto
import xc.JsonContentPolymorphicSerializer
import kotlin.reflect.KClass

class ContextualDtoSerializer(
    baseClass: KClass<TicketActionDto>,
) : JsonContentPolymorphicSerializer<TicketActionDto>(baseClass) {

    companion object {

        /**
         * Shared instance bound to TicketActionDto as the polymorphic base.
         */
        val INSTANCE = ContextualDtoSerializer(TicketActionDto::class)

    }

}
