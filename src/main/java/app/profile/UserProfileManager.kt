/*
 * Runs profile operations through ProfileRepository and keeps a locally stored UserProfile in
 * CompositeCache. Profile reads go to the cache first unless a refresh is forced. A successful
 * network read refills the cache. Update clears the cached entry only on success, and delete
 * clears it before calling the repository. fetchProfileVersion chains a cache-first profile read
 * into canDeleteUser, using the profile id.
 */
package app.profile

import app.identity.ProfileRepository
import personalization.Configuration
import personalization.api.ChangePasswordRequest
import personalization.api.ChangeSecurityQuestionParameter
import personalization.api.LibError
import personalization.api.ProfileRequest
import personalization.api.UserProfile
import personalization.api.UserStatus
import personalization.api.ValidateUserProfileRequest
import personalization.api.ValidateUserProfileResponse

internal class UserProfileManager(
    private val cache: CompositeCache
) {

    suspend fun fetchProfileVersion(
        config: Configuration, user: String
    ): Result<Long> {
        // A profile without an id is thrown inside mapCatching, so it becomes a failure holding
        // internalError. Any earlier failure passes through fold unchanged, and only a present id
        // reaches canDeleteUser.
        return startUserProfileRequest(
            config, user, forceRefresh = false
        ).mapCatching { response ->
            response.id ?: throw ApiErrorException(
                LibError.internalError()
            )
        }.fold(
            onSuccess = { profileVersion ->
                ProfileRepository.canDeleteUser(
                    profileId = profileVersion,
                    config = config,
                    token = user
                )
            },
            onFailure = { e -> Result.failure(e) }
        )
    }

    /**
     * Sends the password change straight to the repository and leaves the cache untouched.
     */
    suspend fun fetchProfile(
        config: Configuration, user: String, request: ChangePasswordRequest
    ): Result<Unit> {
        return ProfileRepository.changePassword(config, user, request)
    }

    suspend fun updateUserProfile(
        config: Configuration, token: String, newChangeSecurityQuestionParameter: String, changeSecurityQuestionParameter: ChangeSecurityQuestionParameter
    ): Result<Unit> {
        val result = ProfileRepository.fetchUserProperty(
            config, token, newChangeSecurityQuestionParameter, changeSecurityQuestionParameter
        )
        // A failed update leaves the cached profile in place.
        if (result.isSuccess) {
            // The key is the class's simple name, "UserProfile".
            val key = UserProfile::class.simpleName!!
            require(key.isNotEmpty()) { "Key must not be empty!" }
            cache.remove(key)
        }
        return result
    }
    suspend fun getProfileStatus(
        config: Configuration, user: String, profileRequest: ProfileRequest
    ): Result<Any> {
        return ProfileRepository.fetchProfileStatus(config, user, profileRequest)
    }

    suspend fun startDeleteUserProfileRequest(
        config: Configuration, username: String, appRemover: String, user: String
    ): Result<Any> {
        // The cached profile is removed before the deletion runs, so it is gone whatever the
        // deletion's outcome.
        val key = UserProfile::class.simpleName!!
        require(key.isNotEmpty()) { "Key must not be empty!" }
        cache.remove(key)

        return ProfileRepository.deleteRegistry(config, user, username, appRemover)
    }

    suspend fun startUserProfileRequest(
        config: Configuration, user: String, forceRefresh: Boolean
    ): Result<UserProfile> {
        // read local profile
        val cached = cache.get<UserProfile>(
            options = StorageOptions.StorageOptionsFlags(protectedStorage = true)
        )
        // When forceRefresh is true, a present cache entry is ignored.
        if (cached != null && !forceRefresh) {
            return Result.success(cached)
        }

        // Fetch from the network when nothing is cached or a refresh is forced
        return ProfileRepository.fetchUserProfile(config, user)
            .onSuccess { userProfile -> cache.put(userProfile) }
    }

    suspend fun startUserStatusRequest(
        config: Configuration, user: String
    ): Result<UserStatus> {
        // The error is compared with == against NO_ENTRY_ERROR. Any other error is rethrown inside
        // recoverCatching, so the result stays a failure.
        return ProfileRepository.fetchUserStatus(config, user).recoverCatching { e ->
            when {
                // A missing entry yields a placeholder status with id -1
                e is ApiErrorException && e.error == NO_ENTRY_ERROR -> UserStatus(
                    id = -1
                )

                else -> throw e
            }
        }
    }

    suspend fun validateUserProfile(
        config: Configuration, user: String, request: ValidateUserProfileRequest
    ): Result<ValidateUserProfileResponse> {
        // Order of precedence: the request's own baseUrl, then the createProfileConfig url, then
        // the base config url.
        val baseUrl = request.baseUrl
            ?: config.createProfileConfig?.url
            ?: config.url

        // The repository's boolean is wrapped in a response, and a failure passes through as is.
        return ProfileRepository.validateUserProfile(baseUrl, user).map { isValid ->
            ValidateUserProfileResponse(isValid)
        }
    }

    companion object {
        /**
         * startUserStatusRequest compares against this value to turn a missing entry into a
         * placeholder status.
         */
        private val NO_ENTRY_ERROR = LibError(
            code = 10,
            tag = "Entry not found",
            domain = "net.belteria.personalization"
        )
    }
}
