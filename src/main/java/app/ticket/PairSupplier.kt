package app.ticket

import app.reminder.CheckOutReminder
import kotlin.reflect.KClass

// Kind 0 builds a notification log message, any other kind wraps both values in a single-pair list.
class PairSupplier(val kind: Int, private val firstValue: Any?, private val secondValue: Any?) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // The second value is cast to Stop only for kind 0; the string concatenation
                // applies before that cast.
                return "Received notification: " + (firstValue as CheckOutReminder.Result).getNotification() + ". stop = " + secondValue as Stop
            }
        }
        // Any nonzero kind reaches this line, so both constructor values must then match these
        // types.
        return Eb.s_2.M(Pair(firstValue as J2.i_2.a_2, secondValue as KClass<*>))
    }
}
