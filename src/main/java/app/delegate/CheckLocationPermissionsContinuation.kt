/*
 * Holds the suspended state of checkLocationPermissions: its ProviderSource, the resume result and
 * a flag word. On resumption it records the result and calls checkLocationPermissions again with
 * itself as continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.delegate

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import app.device.ProviderSource

internal class CheckLocationPermissionsContinuation(completion: Continuation<Any?>) : ContinuationImpl(completion) {
    var source: ProviderSource? = null
    var result: Any? = null
    var flags: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit and keeps the lower bits, so 0 becomes Int.MIN_VALUE and 3 becomes
        // Int.MIN_VALUE or 3.
        flags = flags or Int.MIN_VALUE
        return GetNearbyStopsKt.checkLocationPermissions(null, this)
    }

}
