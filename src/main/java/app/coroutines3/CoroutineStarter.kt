/*
 * Starts a coroutine by intercepting it so it runs on its context's dispatcher, then resuming it
 * once with Unit through cancellableResumeWith. There are three variants: an existing
 * continuation, a suspend lambda, or a lambda with a Coroutine receiver. If starting throws, the
 * exception is handed to the completion's resumeWithException.
 */
package app.coroutines3

import coroutines.Coroutine
import coroutines.WrappedException
import coroutines.dispatch.cancellableResumeWith
import io.ktor.utils.io.Completions.Completion
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

fun Continuation<Unit>.startCoroutine(completion: Coroutine) {
    try {
        intercepted().cancellableResumeWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

fun startSuspend(block: suspend () -> Any?, completion: Completion) {
    try {
        // createCoroutineUnintercepted only builds the coroutine. intercepted() wraps it, so the
        // first step is dispatched instead of running directly in the caller.
        block.createCoroutineUnintercepted(completion).intercepted().cancellableResumeWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

fun startCoroutineWithReceiver(block: suspend Coroutine.() -> Any?, receiver: Coroutine, completion: Coroutine) {
    try {
        block.createCoroutineUnintercepted(receiver, completion).intercepted().cancellableResumeWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

// Reports the failure to this continuation, unwrapping a WrappedException first, and rethrows it.
private fun Continuation<*>.resumeWithException(exception: Throwable): Nothing {
    // Both the resumed failure and the rethrow use the unwrapped cause.
    val cause = if (exception is WrappedException) exception.cause else exception
    resumeWith(Result.failure(cause))
    throw cause
}
