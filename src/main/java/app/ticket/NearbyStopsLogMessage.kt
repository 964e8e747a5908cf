/*
 * Builds the log text only when called, reading the current elements of both refs each time.
 */
package app.ticket

import kotlin.jvm.internal.Ref

class NearbyStopsLogMessage(
    private val stopsRef: Ref.ObjectRef<*>,
    private val errorRef: Ref.ObjectRef<*>
) : () -> String {
    override fun invoke(): String = "stops: ${stopsRef.element}, error: ${errorRef.element}"
}
