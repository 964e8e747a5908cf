/*
 * Talks to the attestation backend over HTTPS through Retrofit and a certificate-pinned OkHttp
 * client. Each public operation runs as a Deferred on the IO dispatcher and reports failures as
 * values instead of throwing. Signed requests follow one path: a PayloadBuilder collects fields
 * plus a timestamp, the built string is signed with an ECDSA key from the keystore, and both go
 * out in an SceRequestBody. Server answers update shared AttestationStore state (id, rejection
 * flags, certificate, key aliases) that later calls read back. Key rotation chains the calls in a
 * fixed order: challenge, attestation of the new key signed by the old one, then alias swap and
 * deletion of the old key.
 */
package de.cydenor.etmo.network

import app.keystore.AttestationStore
import app.keystore.KeyStoreAttestation
import app.keystore.SdkUtils.toMelridexError

import android.util.Base64

import com.google.gson.Gson
import com.google.gson.JsonObject

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import de.cydenor.etmo.api.MelridexEnvironment
import de.cydenor.etmo.api.MelridexFactory
import de.cydenor.etmo.api.RuntimeInformation
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.ErrorName
import de.cydenor.etmo.api.error.MelridexError
import de.cydenor.etmo.network.request.SceRequestBody
import de.cydenor.etmo.network.response.GetChallengeResponse
import de.cydenor.etmo.network.response.PerformAttestationResponse
import de.cydenor.etmo.network.response.RequestCertificateResponse

import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.security.Signature

/**
 * Holds one RequestService built in init. keyHandler signs payloads and creates keys,
 * storageHandler persists identity and rejection state, and runtimeInformation, when present, adds
 * device details to attestation requests.
 */
internal class NetworkClient(
    private val keyHandler: KeyStoreAttestation,
    private val storageHandler: AttestationStore,
    private val environment: MelridexEnvironment,
    private val runtimeInformation: RuntimeInformation?
) {

    private val gson: Gson = Gson()
    private val requestService: RequestService

    init {

        // The environment picks the base URL, and both the certificate pin and Retrofit derive
        // from it, so the pinned host follows the chosen environment.
        val baseUrl = when (environment) {
            MelridexEnvironment.PROD -> {
                "https://api.prod-service.example/v1sce/"
            }
            MelridexEnvironment.TEST -> {
                "https://api.test-service.example/v1sce/"
            }
        }

        val httpClient = OkHttpClient.Builder().apply {
            certificatePinner(
                CertificatePinner.Builder()
                    .add(
                        baseUrl.let { if (it.startsWith("https://")) it.replace("https://", "") else it }
                            .let { if (it.contains("/v1sce/")) it.replace("/v1sce/", "") else it },
                        "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI="
                    )
                    .build()
            )

            // Adds the header User-Agent: SCE/<library version> to every request sent through this
            // client.
            addInterceptor(Interceptor { chain ->
                val builder = chain.request().newBuilder()
                    .addHeader("User-Agent", "SCE/${MelridexFactory.getLibraryVersion()}")
                chain.proceed(builder.build())
            })
        }.build()

        val retrofitClient = Retrofit.Builder()
            .client(httpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(
                GsonConverterFactory.create(
                    gson
                )
            )


        // Retrofit generates the RequestService implementation, and every method below talks to
        // the server only through it.
        requestService = retrofitClient.build().create(RequestService::class.java)
    }


    /**
     * Requests a nonce for the ATTESTATION scope and returns it as the UTF-8 bytes of the nonce
     * string, which rotateKeysAsync feeds into the new key's attestation chain. Any failure, HTTP
     * errors included, becomes the error half of the pair with null bytes.
     */
    fun getChallengeAsync(): Deferred<Pair<ByteArray?, MelridexError?>> {
        return GlobalScope.async(Dispatchers.IO) {
            try {
                val requestBody = JsonObject().apply {
                    addProperty("scope", ATTESTATION_SCOPE)
                }
                val response: GetChallengeResponse = requestService.generateChallenge(requestBody)
                Pair(response.nonce.toByteArray(), null)
            } catch (e: Exception) {
                Pair(null, e.toMelridexError())
            }
        }
    }

    /**
     * Sends the certificate chain for attestation, signed with the key under alias. On success the
     * returned sceId is stored and the rejected flag is cleared. A rejection sets that flag, so
     * the next attempt reports alreadyRejected as true.
     */
    fun performAttestationAsync(certificateChain: String, orgId: Int, alias: String): Deferred<Pair<String?, MelridexError?>> {
        return GlobalScope.async(Dispatchers.IO) {
            val securityLevelSoftwareError = storageHandler.getSecurityLevelSoftwareError()

            AttestationStore.logDebug("getSecurityLevelSoftwareError ($securityLevelSoftwareError)")
            // Once a software-level key has been rejected (see the 403 branch below), this flag
            // persists and every later call fails with 406 without contacting the server.
            if (securityLevelSoftwareError) {
                return@async Pair(null, MelridexError(ErrorName.DeviceRejected, 406))
            }

            try {
                val sceId = storageHandler.getId()
                val lastAttestationRejected = storageHandler.isLastAttestationRejected()

                val jsonObjectBuilder = PayloadBuilder()

                val jsonFido = JsonObject().apply {
                    runtimeInformation?.let {
                        addProperty("osVersion", it.androidVersionRelease)
                        addProperty("deviceModel", it.deviceModel)
                        addProperty("buildDisplay", it.buildDisplay)
                    }
                }

                jsonObjectBuilder.apply {
                    addProperty("ownerId", orgId)
                    addProperty("attestationChain", certificateChain)
                    addProperty("alreadyRejected", lastAttestationRejected)
                    // Without runtime information jsonFido would be an empty object, so
                    // sceAttestationData is left out entirely.
                    if (runtimeInformation != null) {
                        addProperty("sceAttestationData", jsonFido)
                    }
                    addTimestamp()
                    // When no id has been stored yet, sceId is omitted and the id returned by the
                    // server is saved below.
                    if (sceId != null) {
                        addProperty("sceId", sceId)
                    }
                }

                val payload = jsonObjectBuilder.build()
                // The signature covers exactly this payload string, so the payload must not be
                // rebuilt between signing and sending.
                val requestBody = SceRequestBody(payload, getSignedPayload(payload, alias))

                val response: PerformAttestationResponse = requestService.postAndroidKeyAttestation(requestBody)

                val meticsSceId = response.sceId
                // A non-empty sceId is the only success signal. A null or empty one is a failure:
                // status 403 maps to DeviceRejected, and any other status is reported as Unknown
                // carrying that status.
                if (!meticsSceId.isNullOrEmpty()) {
                    storageHandler.setLastAttestationRejected(false)
                    storageHandler.setId(meticsSceId)

                    Pair(meticsSceId, null)
                } else {
                    val error =
                        if (response.httpStatusCode == 403) {
                            MelridexError(ErrorName.DeviceRejected, 403)
                        } else {
                            MelridexError(ErrorName.Unknown, response.httpStatusCode)
                        }

                    if (error.name == ErrorName.DeviceRejected) {
                        storageHandler.setLastAttestationRejected(true)
                    }

                    Pair(null, error)
                }
            } catch (e: Exception) {

                // A thrown HTTP 403 counts as a rejection. If keyHandler.securityLevel is below 1,
                // the software error flag is also set so the early check blocks future attempts,
                // and 406 is returned instead of 403. Example: securityLevel 0 with a 403 yields
                // DeviceRejected 406, and securityLevel 1 yields DeviceRejected 403.
                if (e is HttpException) {
                    if (e.code() == 403) {
                        storageHandler.setLastAttestationRejected(true)

                        if (keyHandler.securityLevel < 1) {
                            storageHandler.setSecurityLevelSoftwareError(true)

                            return@async Pair(
                                null,
                                MelridexError(ErrorName.DeviceRejected, 406)
                            )
                        }

                        return@async Pair(
                            null,
                            MelridexError(ErrorName.DeviceRejected, 403)
                        )
                    }
                }

                // Other HTTP codes and non-HTTP failures, including AndroidKeyStoreException from
                // signing, are converted by toMelridexError.
                return@async Pair(null, e.toMelridexError())
            }
        }
    }


    /**
     * Requests a certificate signed with the current key alias, adding maxCertificateAge only when
     * it is non-null. A non-empty cert is stored along with its notAfter expiry and returned. An
     * empty answer yields Unknown with code 3443.
     */
    fun requestCertificateAsync(orgId: Int, maxCertificateAge: Int?): Deferred<Pair<String?, MelridexError?>> {
        return GlobalScope.async(Dispatchers.IO) {

            try {
                val requestPayloadBuilder = PayloadBuilder()

                val sceId = storageHandler.getId()

                requestPayloadBuilder.addProperty("ownerId", orgId)
                requestPayloadBuilder.addTimestamp()
                if (sceId != null) {
                    requestPayloadBuilder.addProperty("sceId", sceId)
                }

                requestPayloadBuilder.apply {

                    maxCertificateAge?.let {
                        addProperty(
                            "maxCertificateAge",
                            maxCertificateAge
                        )
                    }
                }

                val payload = requestPayloadBuilder.build()
                val requestBody = SceRequestBody(payload, getSignedPayload(payload, storageHandler.getCurrentKeyAlias()))

                val response: RequestCertificateResponse = requestService.requestCertificate(requestBody)

                val certificate = response.cert

                if (!certificate.isNullOrEmpty()) {
                    storageHandler.setCertificate(certificate)
                    storageHandler.setCertificateExpiration(response.notAfter)

                    return@async Pair(certificate, null)
                }

                return@async Pair(null, MelridexError(ErrorName.Unknown, 3443))
            } catch (e: Exception) {
                return@async Pair(null, e.toMelridexError())
            }
        }
    }


    /**
     * Asks the server to revoke all credentials for the owner, then clears the stored credentials.
     * Signing and network failures both land in the catch, so local clearing still happens and the
     * Deferred completes with null in every case.
     */
    fun resetAsync(orgId: Int) : Deferred<Any?> {

        return GlobalScope.async(Dispatchers.IO) {
            try {
                val sceId = storageHandler.getId()

                val jsonObjectBuilder = PayloadBuilder().apply {
                    addProperty("ownerId", orgId)
                    addProperty("revoke", "all")
                    addTimestamp()
                    if (sceId != null) {
                        addProperty("sceId", sceId)
                    }
                }

                val payload = jsonObjectBuilder.build()
                val requestBody = SceRequestBody(payload, getSignedPayload(payload, storageHandler.getCurrentKeyAlias()))

                requestService.revoke(requestBody)

            } catch (e: Exception) {
                // a failed revocation is ignored; local credentials are cleared regardless
            }

            storageHandler.clearCredentials()
            null
        }
    }

    /**
     * The new key must be attested while the old alias still signs, and the old key is deleted
     * only after the store points at the new alias. Returns null on success, otherwise the first
     * error met.
     */
    fun rotateKeysAsync(orgId: Int): Deferred<MelridexError?> {

        return GlobalScope.async(Dispatchers.IO) {
            try {
                // get challenge for new key
                val (challenge, error1) = getChallengeAsync().await()

                if (error1 != null) {
                    return@async error1
                }

                // create new key and its attestation chain; the request is signed with the current key
                val oldKeyAlias = storageHandler.getCurrentKeyAlias()
                val newKeyAlias = storageHandler.getNewKeyAlias()

                try {
                    // challenge is non-null here because getChallengeAsync returns a null error
                    // only together with the nonce bytes.
                    val certificateChain = keyHandler.createAttestationChain(newKeyAlias, challenge!!)

                    // rotate attestation
                    val (_, error2) = performAttestationAsync(certificateChain, orgId, oldKeyAlias).await()
                    if (error2 != null) {
                        return@async error2
                    }

                    // install new new key alias - this will overwrite existing key alias so clean old signer afterwards
                    storageHandler.rotateKeyAlias(newKeyAlias)
                    keyHandler.deleteKey(oldKeyAlias)

                    return@async null
                } catch (e: Exception) {
                    storageHandler.resetState()
                    return@async AndroidKeyStoreException(e.message).toMelridexError()
                }
            } catch (e: Exception) {
                return@async e.toMelridexError()
            }
        }
    }

    /**
     * Signs the UTF-8 bytes of the payload with SHA256withECDSA, using the private key returned by
     * getOrCreateKeyPair for keyAlias, and returns the signature as Base64 without line breaks.
     * Locking on keyHandler serializes this signing across coroutines that share the same handler.
     */
    private fun getSignedPayload(payload: String, keyAlias: String): String {
        val payloadBytes = payload.toByteArray()
        var signature: ByteArray

        synchronized(keyHandler) {
            signature = try {
                val sig = Signature.getInstance("SHA256WITHECDSA")
                sig.initSign(keyHandler.getOrCreateKeyPair(keyAlias).private)
                sig.update(payloadBytes)
                sig.sign()
            } catch (e: Exception) {
                // Any signing failure surfaces as AndroidKeyStoreException, which the callers'
                // catch blocks turn into a MelridexError.
                throw AndroidKeyStoreException(e.message)
            }
        }

        return Base64.encodeToString(signature, Base64.NO_WRAP)
    }

    companion object {
        private const val ATTESTATION_SCOPE = "ATTESTATION"
    }
}
