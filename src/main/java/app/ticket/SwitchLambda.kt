package app.ticket

import vehicle.Vehicles.VehicleInfo

// One lambda class shared by several call sites; kind selects the body
class SwitchLambda(
    val kind: Int
) : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any =
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if the argument is the wrong type.
                p1 as Throwable
                Unit
            }
            1 -> {
                p1 as Db.s_2
                Unit
            }
            2 -> Unit
            3 -> {
                // Encodes the pair as "key" or "key=value"
                val pair = p1 as Pair<*, *>
                // Both key and value pass through eb.b_2.f with the same flag.
                val key = eb.b_2.f(pair.first as String, true)
                // A null value yields the bare key with no "=".
                if (pair.second != null) "$key=${eb.b_2.f(pair.second.toString(), true)}" else key
            }
            else -> {
                val info = p1 as VehicleInfo
                Pair(info.key, info.value)
            }
        }
}
