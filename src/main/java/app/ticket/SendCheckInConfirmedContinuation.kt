/*
 * Holds the locals that sendCheckInConfirmed keeps across a suspension, and resumes the method
 * with this object.
 */
package app.ticket

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state of ControllerImpl.sendCheckInConfirmed
internal class SendCheckInConfirmedContinuation(
    private val controller: ControllerImpl,
    continuation: ContinuationImpl
) : ContinuationImpl(continuation) {
    var savedController: ControllerImpl? = null
    var savedValue: Any? = null
    var savedText: String? = null
    var savedFlag: Boolean = false
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the top bit of label while keeping its lower bits lets the called method tell a
        // resume from a fresh call.
        this.label = this.label or Integer.MIN_VALUE
        return controller.sendCheckInConfirmed(this)
    }
}
