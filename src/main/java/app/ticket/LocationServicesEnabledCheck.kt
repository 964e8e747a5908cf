/*
 * Suspend lambda that reports whether GPS location is enabled, by calling isGpsEnabled on the
 * controller's environment. It never suspends: invokeSuspend returns the value at once, and invoke
 * builds a fresh instance per call through create before running it with Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ticket

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import net.belteria.common.util.isGpsEnabled

@DebugMetadata(c = "net.belteria.cibo.ControllerImpl\$checkCheckInPermissions\$locationServicesEnabled\$1", f = "ControllerImpl.kt", l = [], m = "invokeSuspend")
internal class LocationServicesEnabledCheck(
    private val controller: ControllerImpl,
    completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Surfaces a failure the coroutine was started with before any check runs.
        result.getOrThrow()
        return isGpsEnabled(this.controller.environment)
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return LocationServicesEnabledCheck(this.controller, completion) as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (this.create(p1 as CoroutineScope, p2 as Continuation<*>) as LocationServicesEnabledCheck).invokeSuspend(Result.success(Unit))
    }
}
