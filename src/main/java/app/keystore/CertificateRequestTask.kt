/*
 * Requests a certificate in two awaited network steps: it rotates keys first, and only if that
 * returns no error does it request the certificate for the optional key version. Each step reports
 * an error as a value rather than a thrown result, and a rotate error ends the run early. On every
 * path shown, owner.state is set to 3 before the listener hears the error or the certificate.
 */
package app.keystore

import de.cydenor.etmo.api.listener.RequestCertificateListener

internal class CertificateRequestTask(
    val owner: ResetOwner,
    val keyVersion: Int?,
    val listener: RequestCertificateListener,
) {
    suspend fun run() {
        val orderId = owner.orgId
        val networkClient = owner.networkClient
        val deviceName = owner.description

        val rotateError = networkClient.rotateKeysAsync(orderId).await()
        if (rotateError != null) {
            ResetOwner.log("Request certificate rotate keys failed for $deviceName. ${rotateError.errorCode}")
            owner.state = 3
            listener.errorOccurred(rotateError)
            return
        }

        val pair = networkClient.requestCertificateAsync(orderId, keyVersion).await()
        owner.state = 3
        when (val cert = pair.first) {
            null -> {
                // The pair is expected to hold either a certificate or an error, so a null
                // certificate with a null error throws here.
                val error = pair.second!!
                ResetOwner.log("Request certificate failed for $deviceName. ${error.errorCode}")
                listener.errorOccurred(error)
            }
            else -> {
                ResetOwner.log("Request certificate completed for $deviceName.")
                listener.certificateReceived(cert)
            }
        }
    }
}
