package de.cydenor.etmo.network

import com.google.gson.JsonObject
import de.cydenor.etmo.network.request.SceRequestBody
import de.cydenor.etmo.network.response.GetChallengeResponse
import de.cydenor.etmo.network.response.PerformAttestationResponse
import de.cydenor.etmo.network.response.RequestCertificateResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit interface of the SCE backend, one call per endpoint of [ApiEndpoints], relative to the
 * base URL that [NetworkClient] picks for the environment.
 */
internal interface RequestService {

    /**
     * Suspend calls must run in a coroutine, and a non-2xx answer throws instead of returning.
     * This call takes a raw JsonObject, while the others take SceRequestBody.
     */
    @POST(ApiEndpoints.generateChallenge)
    suspend fun generateChallenge(@Body body: JsonObject): GetChallengeResponse

    @POST(ApiEndpoints.deviceAttestationAndroid)
    suspend fun postAndroidKeyAttestation(@Body body: SceRequestBody): PerformAttestationResponse

    @POST(ApiEndpoints.requestCertificate)
    suspend fun requestCertificate(@Body body: SceRequestBody): RequestCertificateResponse

    /**
     * Returns Unit, so any response body is ignored.
     */
    @POST(ApiEndpoints.revoke)
    suspend fun revoke(@Body body: SceRequestBody)
}
