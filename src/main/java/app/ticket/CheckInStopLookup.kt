/*
 * Resolves the stop to check in at, as a two-argument suspend lambda run inside a coroutine scope.
 * A stop that odmRepository.isOdmStop accepts is converted by odmRepository.toStop; any other stop
 * is looked up among the stops the location index reports near the requested coordinate. Nothing
 * here suspends, so invokeSuspend returns its value directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ticket

import app.delegate.parseStop
import app.product.Coordinate
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

@DebugMetadata(c = "net.belteria.cibo.ControllerImpl\$checkCheckInStop\$checkInStop\$1", f = "ControllerImpl.kt", l = [], m = "invokeSuspend")
internal class CheckInStopLookup(
    private val controller: ControllerImpl,
    private val ticket: Stop,
    private val stopRequest: Coordinate,
    private val stopId: String,
    completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows if the coroutine was resumed with a failure; otherwise the Unit start value is
        // ignored.
        result.getOrThrow()
        val odmRepository = this.controller.config.odmRepository
        if (!odmRepository.isOdmStop(this.ticket)) {
            // Nearby stop whose own id or one of its sub-stop ids matches
            val match = this.controller.locationProvider.state.index
                .nearbyStops(this.stopRequest.location).stops
                .firstOrNull { stop ->
                    stop.id == this.stopId || stop.stops.any { it.id == this.stopId }
                }
            // Without a match the lookup yields null rather than an error, for instance when no
            // nearby stop or sub-stop carries stopId.
            return if (match != null) parseStop(match) else null
        }
        return this.controller.config.odmRepository.toStop(this.ticket)
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return CheckInStopLookup(this.controller, this.ticket, this.stopRequest, this.stopId, completion) as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (this.create(p1 as CoroutineScope, p2 as Continuation<*>) as CheckInStopLookup).invokeSuspend(Result.success(Unit))
    }
}
