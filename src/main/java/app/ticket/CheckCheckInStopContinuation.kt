/*
 * Carries the suspended state of ControllerImpl.checkCheckInStop across its suspension point,
 * keeping the controller, stop and coordinate in fields beside the resumed value and label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ticket

import app.product.Coordinate
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(
    f = "ControllerImpl.kt", l = [1122], m = "checkCheckInStop", c = "net.belteria.cibo.ControllerImpl"
)
internal class CheckCheckInStopContinuation(
    private val controller: ControllerImpl,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    // Kept across the suspension point of ControllerImpl.checkCheckInStop
    @JvmField
    var savedController: ControllerImpl? = null
    @JvmField
    var savedStop: Stop? = null
    @JvmField
    var savedCoordinate: Coordinate? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.label = this.label or Int.MIN_VALUE
        // Re-enters with a null stop argument, since a resume has only this object at hand; the
        // stop for this call is held in savedStop.
        return this.controller.checkCheckInStop(null, this)
    }
}
