/*
 * Holds the controller and pair that sendTrackingBundleRequest keeps across a suspension, and
 * resumes the method.
 */
package app.ticket

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state of ControllerImpl.sendTrackingBundleRequest
internal class SendTrackingBundleContinuation(
    private val controller: ControllerImpl,
    continuation: ContinuationImpl
) : ContinuationImpl(continuation) {
    var savedController: ControllerImpl? = null
    var savedPair: Pair<*, *>? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The top bit marks a resume; the lower bits keep the saved step.
        this.label = this.label or Integer.MIN_VALUE
        return controller.sendTrackingBundleRequest(null, null, this)
    }
}
