/*
 * Builds one of several log messages lazily, chosen by a numeric kind that also fixes the type of
 * the stored value.
 */
package ticketing

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref
import ticketing.shop.Expiry
import ticketing.shop.Ticket

internal class LogMessage(
    val kind: Int,
    val value: Any?
) : Function0<Any> {
    override fun invoke(): Any {
        // Each branch casts value to the type it expects: 0 a Ticket, 1 a String, 2 an Expiry, any
        // other kind a reference holding a Result.
        return when (kind) {
            0 -> {
                val ticket = value as Ticket
                "check id: ${ticket.id} and tariff:${ticket.code}"
            }

            1 -> "Failed to get value for '${value as String}'"
            2 -> "Unknown/Unsupported value ${(value as Expiry).weekDay.name} for ValidityModelExpiry. Cannot calculate" +
                    " validTo"

            else -> "activechild result=" +
                    ((((value as Ref.ObjectRef<*>).element as Result<*, *>?)?.get() as ChildProduct?)?.toString())
        }
    }
}
