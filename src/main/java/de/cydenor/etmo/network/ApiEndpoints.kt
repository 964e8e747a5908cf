package de.cydenor.etmo.network

/**
 * Defines all relevant backend endpoints.
 */
internal class ApiEndpoints {

    /**
     * The values are relative path segments, not full URLs, and are constants so they can be used
     * in annotation arguments.
     */
    companion object {

        /**
         * Endpoint to obtain a challenge in the Provisioning procedure
         */
        const val generateChallenge = "generateChallenge"

        /**
         * Endpoint to attest a device and obtain a distinct SCE-id which can be used in the
         * Provisioning procedure
         */
        const val deviceAttestationAndroid = "deviceAttestationAndroid"

        /**
         * Endpoint to send a CSR request and obtain a signed client certificate as well as its lifespan
         */
        const val requestCertificate = "requestCertificate"

        /**
         * Endpoint to revoke a registered certificate
         */
        const val revoke = "revoke"
    }
}
