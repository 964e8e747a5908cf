/*
 * Carries the suspended state of ControllerImpl.checkCheckInPermissions: on resume, invokeSuspend
 * records the delivered value and re-enters that method with this same object, which keeps
 * savedController, result and label between calls. The file-level suppressions allow reading
 * internal members such as Result.value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ticket

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(
    f = "ControllerImpl.kt", l = [1169, 1175, 1183, 1191], m = "checkCheckInPermissions", c = "net.belteria.cibo.ControllerImpl"
)
internal class CheckCheckInPermissionsContinuation(
    private val controller: ControllerImpl,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    // Kept across the suspension points of ControllerImpl.checkCheckInPermissions
    @JvmField
    var savedController: ControllerImpl? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit marks this call as a resume, so label carries both that flag and the step
        // number.
        this.label = this.label or Int.MIN_VALUE
        return this.controller.checkCheckInPermissions(this)
    }
}
