/*
 * Tag 0 sends the Error from a pair's second slot to onCheckInFinished, tag 1 passes the argument
 * to a wrapped function, other tags return a DeviceResolver's result for an options builder.
 */
package app.ticket

import device.DeviceResolver
import options.ResolverOptions

class TaggedConsumer(
    private val tag: Int,
    private val value: Any?,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (tag) {
            0 -> (p1 as CheckInController.Listener).onCheckInFinished((value as Pair<*, *>).second as Error)
            1 -> (value as Function1<Any?, Any?>).invoke(p1)
            else -> return (value as DeviceResolver).resolve(p1 as ResolverOptions.Builder)
        }
        return Unit
    }
}
