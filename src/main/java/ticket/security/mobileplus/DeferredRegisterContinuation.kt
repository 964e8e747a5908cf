package ticket.security.mobileplus

import de.cydenor.etmo.api.error.MelridexError
import de.cydenor.etmo.api.listener.RegisterListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

/**
 * Registers with Melridex while holding the provider's mutex and suspends until
 * the listener delivers the SCE id or an error.
 */
internal class DeferredRegisterContinuation(private val outerProvider: MobilePlusTicketSecurityProvider) {
    suspend fun invokeSuspend(): String {
        val resultMutex = outerProvider.mutex
        resultMutex.lock()
        try {
            // This holds the same provider mutex as the certificate request, so register and
            // refresh never overlap.
            return suspendCoroutine { cont ->
                outerProvider.melridex.register(
                    outerProvider.context,
                    RegisterResultListener(cont)
                )
            }
        } finally {
            // This always releases the mutex, even if registration fails with a Melridex error.
            resultMutex.unlock()
        }
    }

    /**
     * Exactly one callback may fire per registration, because resuming a continuation a second
     * time throws.
     */
    private class RegisterResultListener(private val cont: Continuation<String>) : RegisterListener {
        override fun errorOccurred(melridexError: MelridexError) {
            // The error is wrapped so it is thrown to the caller of invokeSuspend.
            cont.resumeWith(Result.failure<String>(MelridexErrorException(melridexError)))
        }

        override fun registered(sceId: String) {
            cont.resumeWith(Result.success(sceId))
        }
    }
}
