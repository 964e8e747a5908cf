package ticket.header

import kotlinx.serialization.Serializable

/**
 * Base of the ticket header definitions ([HeaderOneDto], [HeaderTwoDto]). Sealed and
 * serializable, so decoding picks the subclass by its type discriminator.
 */
@Serializable
sealed class TimedHeaderDto {
    /**
     * An absent warnTime decodes as 120; it is written only when it differs from 120 or the
     * encoder asks for defaults.
     */
    val warnTime: Int = 120
}
