/*
 * Runs one registration attempt: it fetches a challenge, builds an attestation chain for
 * registrationId from that challenge, sends the chain, and reports the outcome to listener. Each
 * network step yields a pair whose first element is the result and whose second is the error. On
 * success service.state becomes 3; on every handled failure it returns to previousState.
 */
package app.keystore

import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.listener.RegisterListener
import app.keystore.SdkUtils.toMelridexError

internal class RegisterFlow(
    private val service: ResetOwner,
    private val registrationId: String,
    private val listener: RegisterListener,
    private val previousState: Int,
) {
    suspend fun run() {
        // Request a challenge from the server
        val challengeResult = service.networkClient.getChallengeAsync().await()

        // A null result means the error is in the second element, and the !! below requires it to
        // be set.
        if (challengeResult.first == null) {
            val error = challengeResult.second!!
            ResetOwner.log("Register request challenge failed for ${service.description}. ${error.errorCode}")
            service.state = previousState
            listener.errorOccurred(error)
            return
        }

        // Only AndroidKeyStoreException is caught. Any other exception leaves run without
        // restoring state or notifying listener.
        try {
            val attestationObjects = service.keyStore.createAttestationChain(registrationId, challengeResult.first!!)

            // Send the attestation chain and await the registration result
            val registerResult = service.networkClient
                    .performAttestationAsync(attestationObjects, service.orgId, registrationId)
                    .await()

            if (registerResult.first != null) {
                ResetOwner.log("Register attestation completed for ${service.description}.")
                service.state = 3
                listener.registered(registerResult.first!!)
            } else {
                val error = registerResult.second!!
                ResetOwner.log("Register attestation failed for ${service.description}. ${error.errorCode}")
                service.state = previousState
                listener.errorOccurred(error)
            }
        } catch (e: AndroidKeyStoreException) {
            // Key store failure: reset stored state and report the error
            service.storage.resetState()
            // The current environment's stored ID and key aliases were cleared just above, so the
            // next attempt gets freshly generated aliases.
            service.state = previousState
            listener.errorOccurred(e.toMelridexError())
        }
    }
}
