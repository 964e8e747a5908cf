/*
 * Keeps getNearbyBeacons' suspended state: the Configuration2, the BeaconRegion, the last resume
 * result and a flag word. Each resume stores the result, marks flags and re-enters
 * getNearbyBeacons with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.delegate

import app.config.Configuration2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl
import stopsearch.BeaconRegion

internal class GetNearbyBeaconsContinuation(completion: Continuation<Any?>) :
ContinuationImpl(completion) {
    var source // Configuration2
            : Configuration2? = null
    var region // BeaconRegion
            : BeaconRegion? = null
    var result: Any? = null
    var flags: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        flags = flags or Int.MIN_VALUE
        // Only this continuation is passed; the three other arguments are null.
        val `object` =
            GetNearbyStopsKt.getNearbyBeacons(null, null, null, this)
        // The COROUTINE_SUSPENDED marker passes back unchanged, and any other value is wrapped in
        // Result.success.
        return if (`object` === COROUTINE_SUSPENDED) `object` else Result.success(
            `object`
        )
    }
}
