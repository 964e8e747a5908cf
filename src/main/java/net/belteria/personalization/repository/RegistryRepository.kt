package net.belteria.personalization.repository

import net.belteria.common.error.BelteriaError
import net.belteria.personalization.data.MainRequestParameters
import net.belteria.personalization.data.registry.create_profile.request.CreateProfileRequestData
import net.belteria.personalization.http.HTTP
import net.belteria.personalization.util.ErrorException

/**
 * The identity registry: creates the user's profile from the identity provider's id token.
 */
class RegistryRepository {

    /** Answers the HTTP status of the creation, or the error the request failed with. */
    suspend fun postCreateProfile(
        accessToken: String,
        createProfileRequestData: CreateProfileRequestData,
        mainRequestParameters: MainRequestParameters
    ): Pair<Int?, BelteriaError?> {
        // A configured createProfileUrl wins; without one, the request goes to baseUrl.
        val url = mainRequestParameters.createProfileUrl ?: mainRequestParameters.baseUrl
        val result = HTTP.Profile.createProfile(url, accessToken, createProfileRequestData)
        // The cast relies on HTTP failing only with ErrorException. On success the error is null;
        // on failure the status is null.
        return Pair(result.getOrNull(), if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error)
    }
}
