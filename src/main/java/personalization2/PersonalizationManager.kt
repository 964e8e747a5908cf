/*
 * Exposes the personalization features (login and tokens, user profile, customer account, ID
 * verification and OpenID user info) as suspend calls that each return a LibResult instead of
 * throwing. Most calls follow one path: getConfig or checkConfig rejects a default configuration,
 * getIdToken reads the token from the session stored in sessionStore, a backend component does the
 * work, and the outcome is converted with toLibResult, logged by checkLogLibError, or turned into
 * an error result by handleThrowable. The shared state is the stored session, which login fills
 * and logout clears, and the profile cache in storage, which requestProfile reads and
 * updateProfile and logout clear. Calls that need a token only succeed after a session has been
 * stored.
 */
package personalization2

import app.identity.CustomerRemoteSource
import app.identity.IdVerificationRepository
import app.identity.OAuthApi
import app.identity.ProfileRepository
import app.logging.TaggedLogger
import app.profile.ApiErrorException
import app.profile.CompositeCache
import app.profile.LoginManager
import app.profile.SessionStore
import app.profile.StorageOptions
import app.profile.TokenRefreshmentManager
import app.profile.UserProfileManager
import app.result.LibResult
import personalization.Configuration2
import personalization.hasProfile
import personalization.api.CanDeleteUserProfileResult
import personalization.api.ChangePasswordRequest
import personalization.api.ChangePasswordResponse
import personalization.api.ChangeSecurityQuestionParameter
import personalization.api.ConfirmMarketingRequest
import personalization.api.ConfirmMarketingResponse
import personalization.api.CreateIdVerificationSessionRequest
import personalization.api.CreateIdVerificationSessionResult
import personalization.api.CreateProfileRequest
import personalization.api.CreateProfileResponse
import personalization.api.DeactivateAccountRequest
import personalization.api.DeactivateAccountResponse
import personalization.api.DeleteIdVerificationSessionInfoRequest
import personalization.api.DeleteUserProfileRequest
import personalization.api.DeleteUserProfileResponse
import personalization.api.GetIdVerificationSessionInfoRequest
import personalization.api.IdVerificationSessionResponse
import personalization.api.LibError
import personalization.api.LoginParameters
import personalization.api.ProfileRequest
import personalization.api.ProfileRequest2
import personalization.api.ProfileResponse
import personalization.api.ProfileStatusResponse
import personalization.api.RefreshProfileRequest
import personalization.api.RefreshProfileResponse
import personalization.api.UpdateProfileRequest
import personalization.api.UserInfo
import personalization.api.UserProfile
import personalization.api.UserStatus
import personalization.api.ValidateUserProfileRequest
import personalization.api.ValidateUserProfileResponse

class PersonalizationManager(
    private val authService: LoginManager,
    private val sessionStore: SessionStore,
    private val tokenService: TokenRefreshmentManager,
    private val profileService: UserProfileManager,
    private val config: Configuration2,
    private val storage: CompositeCache,
) {
    /**
     * One logger with a fixed tag serves every method, so all errors from this class are logged
     * under the same tag.
     */
    private val logger: TaggedLogger = TaggedLogger("PersonalizationLib")

    /** gets session from [sessionStore] and extracts its token.
     * @throws [ApiErrorException] if no token is found
     */
    private fun getIdToken(): String =
        sessionStore.load()?.tokenResultParameters?.token ?: throw ApiErrorException(LibError.noAccessToken())

    /**
     * Guard for methods that read config directly. A default configuration is logged and rejected
     * with error code 2, which callers receive through handleThrowable as an error result.
     */
    private fun checkConfig() {
        if (config.isDefault) {
            val error = { "PersonalizationManager.init was never invoked before using other features." }
            logger.error("PersonalizationManager", error)
            throw ApiErrorException(LibError.create(2, "Missing Config", "net.example.personalization"))
        }
    }

    /**
     * Performs the same check as checkConfig but returns the configuration, so it can be used
     * inline as an argument. Kotlin evaluates arguments left to right, so calls that pass
     * getConfig() before getIdToken() report a missing configuration before a missing session.
     */
    private fun getConfig(): Configuration2 {
        if (config.isDefault) {
            val error = { "PersonalizationManager.init was never invoked before using other features." }
            logger.error("PersonalizationManager", error)
            throw ApiErrorException(LibError.create(2, "Missing Config", "net.example.personalization"))
        }
        return config
    }

    /**
     * Passes the configuration, the stored token and the payload to the profile service unchanged.
     */
    suspend fun validateUserProfile(payload: ValidateUserProfileRequest): LibResult<ValidateUserProfileResponse> {
        val functionName = "validateUserProfile"

        return try {
            profileService.validateUserProfile(getConfig(), getIdToken(), payload)
                .toLibResult()
                .also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            // Catches everything, including the ApiErrorException that getConfig or getIdToken
            // throws, so the caller always gets a LibResult.
            handleThrowable(functionName, throwable)
        }
    }

    /**
     * The result comes from the profile service's fetchProfileVersion call; this method adds
     * nothing beyond the shared config, token and error handling.
     */
    suspend fun canDeleteUserProfile(): LibResult<CanDeleteUserProfileResult> {
        val functionName = "canDeleteUserProfile"

        return try {
            profileService.fetchProfileVersion(getConfig(), getIdToken())
                .toLibResult()
                .also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    /**
     * Forwards the whole request to profileService.fetchProfile with named arguments, so only the
     * shared config and token checks run here.
     */
    suspend fun changePassword(changePasswordRequest: ChangePasswordRequest): LibResult<ChangePasswordResponse> {
        val functionName = "changePassword"
        return try {
            profileService.fetchProfile(
                config = getConfig(),
                idToken = getIdToken(),
                changePasswordRequest = changePasswordRequest,
            ).toLibResult().also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    /**
     * The id is passed to updateUserProfile together with the payload, and success carries no
     * value (Unit).
     */
    suspend fun changeSecurityQuestion(
        id: String,
        payload: ChangeSecurityQuestionParameter,
    ): LibResult<Unit> {
        val functionName = "changeSecurityQuestion"

        return try {
            profileService.updateUserProfile(getConfig(), getIdToken(), id, payload)
                .toLibResult()
                .also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    /**
     * Clears the (possible) cached [UserProfile] locally.
     */
    fun clearStorage() {
        storage.clear()
    }

    /**
     * Marketing consent goes through CustomerRemoteSource rather than the profile service, with
     * the same token and error handling.
     */
    suspend fun confirmMarketing(confirmMarketingRequest: ConfirmMarketingRequest): LibResult<ConfirmMarketingResponse> {
        val functionName = "confirmMarketing"

        return try {
            CustomerRemoteSource.confirmMarketing(getConfig(), getIdToken(), confirmMarketingRequest)
                .toLibResult()
                .also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    /**
     * Creates a session through IdVerificationRepository using the configuration and the stored
     * token.
     */
    suspend fun createIdVerificationSession(
        payload: CreateIdVerificationSessionRequest,
    ): LibResult<CreateIdVerificationSessionResult> {
        val functionName = "createIdVerificationSession"

        return try {
            IdVerificationRepository.createSession(getConfig(), getIdToken(), payload)
                .toLibResult()
                .also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    /**
     * Uses two different tokens: the session token from getIdToken authorizes the call, while the
     * id token placed in the request data comes from the payload, or else from the stored session.
     */
    suspend fun createProfile(payload: CreateProfileRequest): LibResult<CreateProfileResponse> {
        val functionName = "createProfile"
        return try {
            // checkConfig runs first because config is read directly below rather than through
            // getConfig.
            checkConfig()
            val token = getIdToken()
            // If neither the payload nor the stored session has an id token, error code 9 is
            // thrown before any network call.
            val data = ProfileRepository.CreateProfileRequestData(
                payload.idToken ?: sessionStore.load()?.tokenResultParameters?.idToken ?: throw ApiErrorException(
                    LibError(
                        code = 9,
                        message = "No id token found",
                        messageLocation = "net.example.personalization",
                    )
                ),
                payload.provider,
            )
            // Base URL precedence is payload.baseUrl, then createProfileConfig.url, then
            // config.url; for example, with no payload URL and no createProfileConfig, config.url
            // is used.
            ProfileRepository.createProfile(
                payload.baseUrl ?: config.createProfileConfig?.url ?: config.url,
                token,
                data
            ).map {
                // The repository result is wrapped in CreateProfileResponse before it is converted
                // to a LibResult.
                CreateProfileResponse(it)
            }.toLibResult().also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    /**
     * Deactivation is sent through CustomerRemoteSource.deactivateCustomer with the caller's
     * request.
     */
    suspend fun deactivateAccount(deactivateAccountRequest: DeactivateAccountRequest): LibResult<DeactivateAccountResponse> {
        val functionName = "deactivateAccount"

        return try {
            CustomerRemoteSource.deactivateCustomer(getConfig(), getIdToken(), deactivateAccountRequest)
                .toLibResult()
                .also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    /**
     * Passes the payload's sessionId to IdVerificationRepository.getSession and reports success as
     * Unit.
     */
    suspend fun deleteIdVerificationSessionInfo(
        payload: DeleteIdVerificationSessionInfoRequest,
    ): LibResult<Unit> {
        val functionName = "deleteIdVerificationSessionInfo"

        return try {
            IdVerificationRepository.getSession(payload.sessionId, getConfig(), getIdToken())
                .toLibResult()
                .also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    /**
     * The name and password are taken from the request and sent with the stored token to
     * startDeleteUserProfileRequest.
     */
    suspend fun deleteUserProfile(deleteUserProfileRequest: DeleteUserProfileRequest): LibResult<DeleteUserProfileResponse> {
        val functionName = "deleteUserProfile"

        return try {
            profileService.startDeleteUserProfileRequest(
                config = getConfig(),
                name = deleteUserProfileRequest.name,
                password = deleteUserProfileRequest.password,
                idToken = getIdToken(),

                ).toLibResult().also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }


    /**
     * Neither checks the configuration nor catches errors, so a default configuration is returned
     * as a normal value.
     */
    fun getConfigResponse(): LibResult<Configuration2> {
        return LibResult(
            serializer = Configuration2.serializer(),
            value = config,
        )
    }

    /**
     * Looks up a single session by the payload's sessionId.
     */
    suspend fun getIdVerificationSessionInfo(
        payload: GetIdVerificationSessionInfoRequest,
    ): LibResult<IdVerificationSessionResponse> {
        val functionName = "getIdVerificationSessionInfo"

        return try {
            IdVerificationRepository.getSessionInfo(payload.sessionId, getConfig(), getIdToken())
                .toLibResult()
                .also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    /**
     * Returns every session the repository reports for the stored token as a list.
     */
    suspend fun getIdVerificationSessionInfos(): LibResult<List<IdVerificationSessionResponse>> {
        val functionName = "getIdVerificationSessionInfos"

        return try {
            IdVerificationRepository.getSessionsInfo(getConfig(), getIdToken())
                .toLibResult()
                .also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    /**
     * Unlike the other calls, this one is not suspend and handles errors inline instead of calling
     * handleThrowable.
     */
    fun getLoginParameters(): LibResult<LoginParameters> {
        val functionName = "getLoginParameters"

        return try {
            checkConfig()
            val loginParams = sessionStore.load()
            // A missing session is reported as the same no-access-token error that getIdToken
            // throws.
            if (loginParams == null) {
                throw ApiErrorException(LibError.noAccessToken())
            }
            // A stored session whose clientId differs from the configured OAuth client is treated
            // as absent, so a session saved under another client is never handed out.
            if (loginParams.clientId != config.oauthConfig.clientId) {
                throw ApiErrorException(LibError.noAccessToken())
            }
            return LibResult(serializer = LoginParameters.serializer(), value = loginParams)
        } catch (t: Throwable) {
            when (t) {
                is ApiErrorException -> {
                    // A known library error is logged and its error is returned as is.
                    logger.error(ApiErrorLog(functionName, t))
                    LibResult(t.error)
                }
                else -> {
                    // Any other throwable is logged twice, with its stack and as an unexpected
                    // error, and then returned as an unknown-error response.
                    logger.error(t, LogMessage(functionName))
                    logger.error(UnexpectedErrorLog(t))
                    LibResult(t.asUnknownErrorResponse())
                }
            }
        }
    }

    suspend fun getProfileStatus(request: ProfileRequest): LibResult<ProfileStatusResponse> {
        val functionName = "getProfileStatus"

        return try {
            // Sends the request with the configuration and the stored token to the profile
            // service.
            profileService.getProfileStatus(getConfig(), getIdToken(), request)
                .toLibResult()
                .also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    suspend fun login(name: String, password: String): LibResult<LoginParameters> {
        val functionName = "login"
        return try {
            checkConfig()
            // Needs no stored token, since relogin takes the credentials directly, and its result
            // skips checkLogLibError, so only thrown errors are logged here.
            authService.relogin(name, password).toLibResult()
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    /**
     * Clears the (possible) cached [UserProfile] and the login-session.
     */
    fun logout() {
        // The cache is cleared first; once the session is cleared, every token-based call fails
        // with the no-access-token error until the next login.
        clearStorage()
        sessionStore.clear()
    }

    suspend fun refreshProfile(body: RefreshProfileRequest): LibResult<RefreshProfileResponse> {
        val functionName = "refreshProfile"
        return try {
            // Reads config directly without checkConfig, and resolves the base URL in the same
            // order as createProfile. updateProfile also calls this method after an update.
            ProfileRepository.refreshProfile(
                body.baseUrl ?: config.createProfileConfig?.url ?: config.url,
                getIdToken()
            )
                .map { RefreshProfileResponse(it) }
                .toLibResult().also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    suspend fun refreshToken(): LibResult<LoginParameters> {
        val functionName = "refreshToken"
        return try {
            val config = getConfig()
            // A session without a refresh token fails with error code 8 before the token service
            // is called.
            val refreshToken = sessionStore.load()?.tokenResultParameters?.refreshToken ?: throw ApiErrorException(
                LibError(
                    code = 8,
                    message = "No refresh token found",
                    messageLocation = "net.example.personalization",
                )
            )
            tokenService.requestRefreshedLoginParameters(config, refreshToken)
                .toLibResult().also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    suspend fun requestOpenIdUserInfo(): LibResult<UserInfo> {
        val functionName = "requestOpenIdUserInfo"

        return try {
            // The OAuth settings come from the checked configuration, and the user info is
            // requested with the stored token.
            val oauthConfig = getConfig().oauthConfig
            OAuthApi.fetchUserInfo(oauthConfig, getIdToken())
                .toLibResult().also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    /**
     * Requests the [UserProfile] from the backend.
     */
    suspend fun requestProfile(body: ProfileRequest2): LibResult<UserProfile> {
        val functionName = "requestProfile"

        return try {
            // forceReload is passed through, and the outcome is folded by hand instead of using
            // toLibResult, so a failure can still deliver data.
            profileService.startUserProfileRequest(
                getConfig(),
                getIdToken(),
                forceReload = body.forceReload,
            ).fold(
                onSuccess = { LibResult(value = it, error = null, serializer = UserProfile.serializer()) },
                onFailure = { throwable ->
                    // on failure, the cached user profile is returned together with the error
                    val error = (throwable as ApiErrorException).error
                    val options = StorageOptions.ReadOptions(false)
                    val key = UserProfile::class.simpleName!!
                    require(key.isNotEmpty()) { "Key must not be empty!" }
                    val result = storage.get(key, UserProfile.serializer(), options)
                    if (result != null) {
                        // The failure is cast to ApiErrorException, and the cache is then read
                        // under the key "UserProfile", the class's simple name. A hit returns a
                        // result that holds both the cached profile and the error. If the failure
                        // is of any other type, the cast throws and the outer catch handles it.
                        LibResult(value = result, error = error, serializer = UserProfile.serializer())
                    } else {
                        // With nothing cached, only the error is returned.
                        LibResult<UserProfile>(error)
                    }
                },
            ).also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            // Also handles errors thrown inside the onFailure branch, such as the failed cast or
            // an exception from storage.get.
            handleThrowable(functionName, throwable)
        }
    }

    suspend fun requestUserStatus(): LibResult<UserStatus> {
        val functionName = "requestUserStatus"
        return try {
            // The user status is requested with the configuration and the stored token and
            // returned after the shared logging.
            profileService
                .startUserStatusRequest(getConfig(), getIdToken())
                .toLibResult().also { checkLogLibError(functionName, result = it) }
        } catch (throwable: Throwable) {
            handleThrowable(functionName, throwable)
        }
    }

    suspend fun updateProfile(payload: UpdateProfileRequest): LibResult<ProfileResponse> {
        val functionName = "updateProfile"

        return try {
            // If either client or organization is missing, both configured values are passed to
            // withOrganizationAndClient; a payload with both set is sent unchanged.
            val parameters = if (payload.client == null || payload.organization == null) {
                payload.withOrganizationAndClient(
                    organization = getConfig().organization, client = getConfig().client
                )
            } else {
                payload
            }

            // On success the cache is cleared inside map, so a failed update keeps the cached
            // profile.
            ProfileRepository.updateProfile(
                config = getConfig(),
                idToken = getIdToken(),
                request = parameters
            )
                .map {
                    // the cached user profile is outdated after an update
                    storage.clear()
                    it
                }
                .toLibResult()
                .let {
                    // Post-processing decides which result the caller sees. The update's own error
                    // wins. Without createProfileConfig, the update result is returned.
                    when {
                        it.hasError() -> it
                        // with a createProfileConfig, an existing profile is refreshed after the update
                        config.createProfileConfig != null -> {
                            // The profile check uses createProfileConfig.url and ignores any base
                            // URL in the payload.
                            val hasProfile = hasProfile(config.createProfileConfig.url)
                            val hasProfileError = hasProfile.error
                            when {
                                // A failed profile check replaces the successful update result
                                // with that check's error.
                                hasProfileError != null -> LibResult<ProfileResponse>(hasProfileError)
                                // Only an explicit false skips the refresh; a null value without
                                // an error falls through to the refresh branch.
                                hasProfile.value == false -> it
                                else -> {
                                    // If the refresh fails, the caller receives only the refresh
                                    // error even though the update was applied and the cache
                                    // cleared; if it succeeds, the original update response is
                                    // returned.
                                    val refreshError = refreshProfile(RefreshProfileRequest()).error
                                    if (refreshError != null) LibResult<ProfileResponse>(refreshError) else it
                                }
                            }
                        }
                        else -> it
                    }
                }

        } catch (throwable: Throwable) {
            // Also covers exceptions thrown by getConfig, getIdToken, hasProfile or refreshProfile
            // during post-processing.
            handleThrowable(functionName, throwable)
        }
    }
}
