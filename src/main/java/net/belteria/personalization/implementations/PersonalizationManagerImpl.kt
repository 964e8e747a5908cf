/*
 * Acts as the single entry point of the personalization library. It keeps one set of main request
 * parameters in memory and reads login tokens from the persistent store on every call. Each call
 * is then handed to a login, refresh, profile, payment or booking manager, a repository, or the
 * HTTP profile call. Most request methods first look up the stored access token and then check
 * that main request parameters were set. If either is missing they return a payload-less result
 * with a PersonalizationError and start no request. setMainRequestParameters therefore has to run
 * before login or any request. Results come back as Pair or Triple values with a nullable payload
 * and a nullable error rather than as thrown exceptions.
 */
package net.belteria.personalization.implementations

import net.belteria.common.error.CommonError
import net.belteria.common.error.BelteriaError
import net.belteria.common.logger.Logging
import net.belteria.common.util.DateTime
import net.belteria.personalization.data.AllPaymentInfoResult
import net.belteria.personalization.data.BookingOnDemandTrip
import net.belteria.personalization.data.ChangePasswordData
import net.belteria.personalization.data.ChangePasswordDataResult
import net.belteria.personalization.data.ChangeSecurityQuestionParameter
import net.belteria.personalization.data.ChangeUserNameData
import net.belteria.personalization.data.ChangeUserNameResult
import net.belteria.personalization.data.DeleteUserProfileResponse
import net.belteria.personalization.data.FavourPaymethodData
import net.belteria.personalization.data.FavourPaymethodResult
import net.belteria.personalization.data.LoginParameters
import net.belteria.personalization.data.MainRequestParameters
import net.belteria.personalization.data.PairingKey
import net.belteria.personalization.data.PaymentAgreement
import net.belteria.personalization.data.PaymentData
import net.belteria.personalization.data.PaymentUpdateConfirmResponse
import net.belteria.personalization.data.PaymentUpdateResponse
import net.belteria.personalization.data.PersonalizationError
import net.belteria.personalization.data.PersonalizationErrorCodes
import net.belteria.personalization.data.UserPaymentProvider
import net.belteria.personalization.data.UserProfile
import net.belteria.personalization.data.UserStatus
import net.belteria.personalization.data.customer.deactivate.request.DeactivationData
import net.belteria.personalization.data.customer.deactivate.response.DeactivationResult
import net.belteria.personalization.data.customer.marketing.request.MarketingData
import net.belteria.personalization.data.customer.marketing.response.MarketingResult
import net.belteria.personalization.data.registry.create_profile.request.CreateProfileRequestData
import net.belteria.personalization.http.HTTP
import net.belteria.personalization.interfaces.PersonalizationManager
import net.belteria.personalization.repository.CustomerRepository
import net.belteria.personalization.repository.RegistryRepository
import net.belteria.personalization.util.BookingOnDemandTripsManager
import net.belteria.personalization.util.Cache
import net.belteria.personalization.util.ErrorException
import net.belteria.personalization.util.LoginManager
import net.belteria.personalization.util.PaymentManager
import net.belteria.personalization.util.PersistentManager
import net.belteria.personalization.util.TokenRefreshmentManager
import net.belteria.personalization.util.UserProfileManager

/**
 * Receives all collaborators through the constructor. Its own mutable state is just
 * mainRequestParameter, which every method reads at call time.
 */
internal class PersonalizationManagerImpl(
    private val loginManager: LoginManager,
    private val persistentManager: PersistentManager,
    private val refreshmentManager: TokenRefreshmentManager,
    private val paymentManager: PaymentManager,
    private val userProfileManager: UserProfileManager,
    private val bookingOnDemandTripsManager: BookingOnDemandTripsManager,
    private val customerRepository: CustomerRepository,
    private val registryRepository: RegistryRepository
) : PersonalizationManager {

    /**
     * Stays null until setMainRequestParameters is called, and the last value set wins. The setter
     * only accepts a non-null value, so once set the field never becomes null again in this class.
     * That is why the `!!` reads after hasMainPersonalizationRequestParameters hold.
     */
    private var mainRequestParameter : MainRequestParameters? = null

    private val logger = Logging.logger("PersonalizationLib")

    /**
     * Fails immediately with the code 1 and a NoTokenRequestParameters error when no main
     * parameters were set. Otherwise the Triple comes back unchanged from loginManager.
     */
    override suspend fun login(code: String, codeVerifier: String): Triple<LoginParameters?, Int, BelteriaError?> {
        // Copying the mutable property into a local lets the null check smart-cast. The check and
        // the call then also use the same value.
        val mainRequestParameter = this.mainRequestParameter
        if(mainRequestParameter == null) {
            logger.error("PersonalizationManager") { "login: no main request parameters set" }
            return Triple(null, 1, PersonalizationError(PersonalizationErrorCodes.NoTokenRequestParameters.code, "No token request parameters set!"))
        } else {
            return loginManager.login(code, codeVerifier, mainRequestParameter)
        }
    }

    /**
     * Works purely from the stored login data and the clock, with no network call. Missing main
     * parameters give (2, null), which is reported like "not logged in" and without any stored
     * data.
     */
    override fun getLoginStatus(): Pair<Int, LoginParameters?> {
        logger.trace("PersonalizationManager") { "getLoginStatus" }
        val mainRefreshParameters = mainRequestParameter

        if(mainRefreshParameters == null) {
            logger.error("PersonalizationManager") { "getLoginStatus: no main request parameters set" }
            return Pair(2, null)
        }
        // Read fresh from the persistent store on each call, so a login or logout done elsewhere
        // is seen at once.
        val loginParameters = persistentManager.getLoginParameters()
        // 1 = valid login, 2 = not logged in for this client, 3 = token expired
        var resultStatus = 2
        // A stored login only counts when its clientId equals the configured client. For a
        // different client the status stays 2, but the stored parameters are still returned in the
        // pair.
        if((loginParameters != null) && (loginParameters.clientId == mainRefreshParameters.client)) {
            // Expiry is inclusive. With validTo 1000 and now 1000 the result is 3 (expired); with
            // validTo 1001 and now 1000 it is 1 (valid).
            resultStatus = if(loginParameters.tokenResultParameters.validToInSecondsSince1970 <= DateTime().secondsSince1970) 3 else 1
        }
        return Pair(resultStatus, loginParameters)
    }


    /**
     * Checks run in a fixed order: main parameters, then stored login parameters, then the refresh
     * token. The first one missing decides the error, and the last two use CommonError with code
     * -1 rather than a PersonalizationError.
     */
    override suspend fun refreshToken(): Pair<LoginParameters?, BelteriaError?> {
        logger.trace("PersonalizationManager") { "refreshToken" }
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())

        val loginParameters = persistentManager.getLoginParameters() ?: return  Pair(null, CommonError(-1, "Unknown Error on retrieving persistentManager.getLoginParameters()"))
        val refreshToken = loginParameters.tokenResultParameters.refreshToken

        // Whatever the refresh manager returns is passed through as it is.
        return if (refreshToken != null)  refreshmentManager.requestRefreshedLoginParameters(refreshToken, mainRequestParameter!!)
        else  Pair(null, CommonError(-1, "Refresh token was null"))
    }

    /**
     * Clears the in-memory Cache before the persistent store, so both drop the session.
     * mainRequestParameter is left as it was, so the caller does not need to set it again before
     * the next login.
     */
    override fun logout() {
        Cache.clear()
        persistentManager.clear()
        logger.trace("PersonalizationManager") { "logout" }
    }

    /**
     * Shows the guard pattern shared by the request methods below. The access token is checked
     * before the main parameters, so if both are missing the caller gets NoAccessTokenAvailable,
     * not NoTokenRequestParameters.
     */
    override suspend fun requestUserProfile(): Pair<UserProfile?, BelteriaError?> {
        logger.trace("PersonalizationManager") { "requestUserProfile" }
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())
        return userProfileManager.startUserProfileRequest(accessToken, mainRequestParameter!!)
    }

    override suspend fun requestUserStatus(): Pair<UserStatus?, BelteriaError?> {
        logger.trace("PersonalizationManager") { "requestUserStatus" }
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())
        return userProfileManager.startUserStatusRequest(accessToken, mainRequestParameter!!)
    }

    /**
     * Passes the user's name and password along with the token, so the profile manager receives
     * the credentials for the deletion request.
     */
    override suspend fun deleteUserProfile(name: String, password: String): Pair<DeleteUserProfileResponse?, BelteriaError?> {
        logger.trace("PersonalizationManager") { "deleteUserProfile" }
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())
        return userProfileManager.startDeleteUserProfileRequest(name, password, accessToken, mainRequestParameter!!)
    }

    override suspend fun requestUserPaymentProvider(): Pair<List<UserPaymentProvider>?, BelteriaError?> {
        logger.trace("PersonalizationManager") { "requestUserPaymentProvider" }
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())
        return paymentManager.requestUserPaymentProvider(accessToken, mainRequestParameter!!)
    }

    override suspend fun requestActivePaymentData(): Pair<PaymentData?, BelteriaError?> {
        logger.trace("PersonalizationManager") { "requestActivePaymentData" }
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())
        return paymentManager.requestActivePaymentData(accessToken, mainRequestParameter!!)
    }

    override suspend fun requestUserPaymentUpdate(providerName: String): Pair<PaymentUpdateResponse?, BelteriaError?> {
        logger.trace("PersonalizationManager") { "requestUserPaymentUpdate" }
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())
        return paymentManager.requestUserPaymentUpdate(providerName, accessToken, mainRequestParameter!!)
    }

    /**
     * When forwarding, userId is placed before providerName, which is the reverse of this method's
     * own parameter order.
     */
    override suspend fun requestUserPaymentUpdateConfirm(providerName: String, userId: String): Pair<PaymentUpdateConfirmResponse?, BelteriaError?> {
        logger.trace("PersonalizationManager") { "requestUserPaymentUpdateConfirm" }
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())
        return paymentManager.requestUserPaymentUpdateConfirm(userId, providerName, accessToken, mainRequestParameter!!)
    }

    /**
     * Same guards as above, but no trace log is written for this call.
     */
    override suspend fun requestPaymentAgreement(pairingId: String): Pair<PaymentAgreement?, BelteriaError?> {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())
        return paymentManager.requestPaymentAgreement(pairingId, accessToken, mainRequestParameter!!)
    }

    override suspend fun requestPairingKeys(): Pair<List<PairingKey>?, BelteriaError?> {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())
        return paymentManager.requestPairingKeys(accessToken, mainRequestParameter!!)
    }

    /**
     * minDateTime is passed through unchanged as a string. Any parsing or format check is left to
     * the booking manager.
     */
    override suspend fun requestBookingOnDemandTrips(minDateTime: String): Pair<List<BookingOnDemandTrip>?, BelteriaError?> {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())
        return bookingOnDemandTripsManager.requestBookingOnDemandTrips(accessToken, minDateTime, mainRequestParameter!!)
    }

    override suspend fun addBookingOnDemandTrip(bookingOnDemandTrip: BookingOnDemandTrip): Pair<BookingOnDemandTrip?, BelteriaError?> {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return  Pair(null, getNoReferenceTokenRequestParametersFoundError())
        return bookingOnDemandTripsManager.addBookingOnDemandTrip(accessToken, bookingOnDemandTrip, mainRequestParameter!!)
    }

    /**
     * Reports guard failures with false instead of null, because the payload here is a plain
     * Boolean success flag.
     */
    override suspend fun deleteBookingOnDemandTrip(bookingId: String): Pair<Boolean, BelteriaError?> {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(false, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(false, getNoReferenceTokenRequestParametersFoundError())
        return bookingOnDemandTripsManager.deleteBookingOnDemandTrip(accessToken, bookingId, mainRequestParameter!!)
    }

    /**
     * Overwrites any earlier value without validation. This affects every later call, including
     * the clientId comparison in getLoginStatus.
     */
    override fun setMainRequestParameters(parameter: MainRequestParameters) {
        mainRequestParameter = parameter
    }

    override fun getMainRequestParameters(): MainRequestParameters? {
        return mainRequestParameter
    }

    /**
     * Returns only an error, so on a guard failure the error itself is returned and otherwise the
     * profile manager's result is passed on.
     */
    override suspend fun updateUserProfile(id: String, userProfile: UserProfile): BelteriaError? {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return getNoAccessTokenFoundError()
        if(!hasMainPersonalizationRequestParameters()) return getNoReferenceTokenRequestParametersFoundError()
        return userProfileManager.updateUserProfile(accessToken, id, userProfile, mainRequestParameter!!)
    }

    override suspend fun changeUserName(changeUserNameData: ChangeUserNameData): Pair<ChangeUserNameResult?, BelteriaError?> {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())
        return userProfileManager.changeUserName(accessToken, changeUserNameData, mainRequestParameter!!)
    }

    override suspend fun changePassword(changePasswordData: ChangePasswordData): Pair<ChangePasswordDataResult?, BelteriaError?> {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())
        return userProfileManager.changePassword(accessToken, changePasswordData, mainRequestParameter!!)
    }

    /**
     * Follows the same error-only convention as updateUserProfile, forwarding userPropertyId and
     * the parameter object together with the token.
     */
    override suspend fun changeSecurityQuestion(userPropertyId: String, changeSecurityQuestionParameter: ChangeSecurityQuestionParameter): BelteriaError? {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return getNoAccessTokenFoundError()
        if(!hasMainPersonalizationRequestParameters()) return getNoReferenceTokenRequestParametersFoundError()
        return userProfileManager.changeSecurityQuestion(accessToken, userPropertyId, changeSecurityQuestionParameter, mainRequestParameter!!)
    }

    /**
     * These token helpers read the persistent store on every call, with no caching. They yield
     * null when no login parameters are stored or when that token field is null.
     */
    private fun getMainAccessToken() = persistentManager.getLoginParameters()?.tokenResultParameters?.token
    private fun getMainIdToken() = persistentManager.getLoginParameters()?.tokenResultParameters?.idToken
    private fun getMainRefreshToken() = persistentManager.getLoginParameters()?.tokenResultParameters?.refreshToken
    /**
     * Logs at trace level only, while login and getLoginStatus log the same condition as an error.
     */
    private fun hasMainPersonalizationRequestParameters() : Boolean {
        if(mainRequestParameter == null){
            logger.trace("PersonalizationManager") { "No main request parameters set" }
            return false
        }
        return true
    }

    /**
     * Each factory builds a new error pairing a PersonalizationErrorCodes code with a fixed
     * message. login uses the same NoTokenRequestParameters code with a different message text.
     */
    private fun getNoReferenceTokenRequestParametersFoundError() = PersonalizationError(PersonalizationErrorCodes.NoTokenRequestParameters.code,"No main token request parameters found!")
    private fun getNoAccessTokenFoundError() = PersonalizationError(PersonalizationErrorCodes.NoAccessTokenAvailable.code,"No access token found!")
    private fun getNoRefreshTokenFoundError() = PersonalizationError(PersonalizationErrorCodes.NoRefreshTokenFound.code,"No refresh token found!")
    private fun getIdTokenFoundError() = PersonalizationError(PersonalizationErrorCodes.NoIdTokenFound.code,"No id token found!")

    /**
     * The trace entry is written only after both guards pass, so calls rejected early leave no
     * trace line.
     */
    override suspend fun getCustomerPaymentInfos(): Pair<AllPaymentInfoResult?, BelteriaError?> {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())

        logger.trace("PersonalizationManager") { "getCustomerPaymentInfos" }
        return customerRepository.getCustomerPaymentInfos(accessToken, mainRequestParameter!!)
    }

    override suspend fun postCustomerFavourPaymethod(favourPaymethodData: FavourPaymethodData): Pair<FavourPaymethodResult?, BelteriaError?> {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())

        logger.trace("PersonalizationManager") { "postCustomerFavourPaymethod" }
        return customerRepository.postCustomerFavourPaymethod(accessToken, favourPaymethodData, mainRequestParameter!!)
    }

    override suspend fun postCustomerDeactivate(deactivationData: DeactivationData): Pair<DeactivationResult?, BelteriaError?> {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())

        logger.trace("PersonalizationManager") { "postCustomerDeactivate" }
        return customerRepository.postCustomerDeactivate(accessToken, deactivationData, mainRequestParameter!!)
    }

    /**
     * An explicit idToken takes precedence over the stored one. The order of checks is access
     * token, then id token, then main parameters, and the first one missing decides the returned
     * error.
     */
    override suspend fun postCreateProfile(provider: String, idToken: String?): Pair<Int?, BelteriaError?> {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        val mIdToken = idToken ?: getMainIdToken()
        if(mIdToken == null) return Pair(null, getIdTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())

        logger.trace("PersonalizationManager") { "postCreateProfile" }
        // The request body is built here from the chosen id token and the provider name, and the
        // access token travels separately.
        return registryRepository.postCreateProfile(accessToken, CreateProfileRequestData(mIdToken, provider), mainRequestParameter!!)
    }

    override suspend fun postConfirmMarketing(marketingData: MarketingData): Pair<MarketingResult?, BelteriaError?> {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        if(!hasMainPersonalizationRequestParameters()) return Pair(null, getNoReferenceTokenRequestParametersFoundError())

        logger.trace("PersonalizationManager") { "postConfirmMarketing" }
        return customerRepository.postCustomerConfirmMarketing(accessToken, marketingData, mainRequestParameter!!)
    }

    /**
     * Unlike the other requests, this one calls HTTP.Profile directly instead of going through a
     * manager or repository. It checks the parameters with an elvis return, so no trace line is
     * logged when they are missing.
     */
    override suspend fun refreshProfile(): Pair<Int?, BelteriaError?> {
        val accessToken = getMainAccessToken()
        if(accessToken == null) return Pair(null, getNoAccessTokenFoundError())
        val mainParams = mainRequestParameter ?: return Pair(null, getNoReferenceTokenRequestParametersFoundError())
        // Falls back to the base URL when no dedicated profile URL is configured
        val url = mainParams.createProfileUrl ?: mainParams.baseUrl

        val result = HTTP.Profile.refreshProfile(url, accessToken)
        // getOrNull gives the numeric result on success and null on failure.
        val resultCode : Int? = result.getOrNull()

        // On failure the exception is expected to be an ErrorException, and its error becomes the
        // second element. On success the error slot is null and the first element carries the
        // result code.
        return Pair(resultCode, if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error)
    }
}
