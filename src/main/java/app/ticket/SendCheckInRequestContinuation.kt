/*
 * Holds the state that sendCheckInRequest keeps across a suspension, and resumes it with this
 * object.
 */
package app.ticket

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state of ControllerImpl.sendCheckInRequest
internal class SendCheckInRequestContinuation(
    private val controller: ControllerImpl,
    continuation: ContinuationImpl
) : ContinuationImpl(continuation) {
    var savedController: ControllerImpl? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        // The two null arguments are passed because the resumed call reads its state from this
        // continuation.
        return controller.sendCheckInRequest(null, null, this)
    }
}
