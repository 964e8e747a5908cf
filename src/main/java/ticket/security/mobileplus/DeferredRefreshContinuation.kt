package ticket.security.mobileplus

import de.cydenor.etmo.api.error.MelridexError
import de.cydenor.etmo.api.listener.RequestCertificateListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

/**
 * Requests a certificate from Melridex while holding the provider's mutex and
 * suspends until the listener delivers the certificate or an error.
 */
internal class DeferredRefreshContinuation(private val outerProvider: MobilePlusTicketSecurityProvider) {
    suspend fun invokeSuspend(): String {
        val resultMutex = outerProvider.mutex
        resultMutex.lock()
        try {
            // The mutex stays locked until the listener resumes, so only one certificate request
            // runs at a time; if the listener never calls back, the lock is never released.
            return suspendCoroutine { cont ->
                outerProvider.melridex.requestCertificate(
                    null,
                    CertificateRequestListener(cont)
                )
            }
        } finally {
            // The unlock runs on success and on failure, so an error from Melridex doesn't leave the
            // mutex locked.
            resultMutex.unlock()
        }
    }

    /**
     * Each callback resumes the continuation. A second callback on the same listener would throw,
     * because a continuation can resume only once.
     */
    private class CertificateRequestListener(private val cont: Continuation<String>) :
        RequestCertificateListener {
        override fun certificateReceived(certificate: String) {
            cont.resumeWith(Result.success(certificate))
        }

        override fun errorOccurred(melridexError: MelridexError) {
            // The Melridex error is wrapped so the suspended caller gets it as a thrown exception.
            cont.resumeWith(Result.failure<String>(MelridexErrorException(melridexError)))
        }
    }
}
