/*
 * Builds a log message only when invoked: kind selects the format, and payload is cast to the type
 * that format expects.
 */
package ticketing

import com.google.android.gms.location.LocationAvailability
import http.Request
import kotlin.jvm.internal.Ref

class LogMessageSupplier(val kind: Int, val payload: Any?) : Function0<Any?> {
    override operator fun invoke(): Any? = when(kind) {
        1 -> "onLocationAvailability changed to ${(payload as LocationAvailability).isLocationAvailable}"
        2 -> (payload as Request).describe()
        // A null element or null second prints as result=null; any kind not listed falls through
        // to the Pair format below.
        3 -> "activechild result=${((payload as Ref.ObjectRef<*>).element as Pair<*, *>?)?.second?.toString()}"
        0 -> "Product After Validation: ${payload as CartProduct?}"
        else -> "validateProduct ticketDetailResponsePair: ${payload as Pair<*, *>?}"
    }

}
