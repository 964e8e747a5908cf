/*
 * Suspend lambda that returns lacksLocationPermission applied to the controller's environment,
 * without suspending. Each invoke goes through create, so the lambda handed to the coroutine
 * builder acts as a template and a new instance does the work with Unit as its start value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ticket

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import net.belteria.common.util.lacksLocationPermission

@DebugMetadata(c = "net.belteria.cibo.ControllerImpl\$checkCheckInPermissions\$reducedAccuracyLocations\$1", f = "ControllerImpl.kt", l = [], m = "invokeSuspend")
internal class ReducedAccuracyLocationsCheck(
    private val controller: ControllerImpl,
    completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        // The value is whatever lacksLocationPermission returns, passed back unchanged as the
        // lambda's result.
        return lacksLocationPermission(this.controller.environment)
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ReducedAccuracyLocationsCheck(this.controller, completion) as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (this.create(p1 as CoroutineScope, p2 as Continuation<*>) as ReducedAccuracyLocationsCheck).invokeSuspend(Result.success(Unit))
    }
}
