/*
 * Declares what a personalization client offers: login, logout and token refresh, user profile and
 * status, payment providers and payment data, customer account changes, and booking-on-demand
 * trips. Nearly every operation is a suspend function that returns a nullable result paired with a
 * nullable BelteriaError, so callers inspect both parts of the pair. A MainRequestParameters value
 * is read and written through a getter and setter pair. Only clearCache has a body, and it
 * delegates to the shared Cache object.
 */
package net.belteria.personalization.interfaces

import net.belteria.common.error.BelteriaError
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
import net.belteria.personalization.data.UserPaymentProvider
import net.belteria.personalization.data.UserProfile
import net.belteria.personalization.data.UserStatus
import net.belteria.personalization.data.customer.deactivate.request.DeactivationData
import net.belteria.personalization.data.customer.deactivate.response.DeactivationResult
import net.belteria.personalization.data.customer.marketing.request.MarketingData
import net.belteria.personalization.data.customer.marketing.response.MarketingResult
import net.belteria.personalization.util.Cache

interface PersonalizationManager {

    /**
     * Requests a new login for a customer
     */
    suspend fun login(code: String, codeVerifier: String = ""): Triple<LoginParameters?, Int, BelteriaError?>

    /**
     * Not a suspend function, unlike login, so it can be called outside a coroutine.
     */
    fun logout()

    /**
     * Also non-suspending; it pairs an Int status with login parameters that may be null.
     */
    fun getLoginStatus(): Pair<Int, LoginParameters?>

    /**
     * This default clears only the shared Cache object; an implementation holding other state has
     * to override it to clear that too.
     */
    fun clearCache() {
        Cache.clear()
    }

    suspend fun requestUserPaymentProvider(): Pair<List<UserPaymentProvider>?, BelteriaError?>

    suspend fun requestUserPaymentUpdate(providerName: String): Pair<PaymentUpdateResponse?, BelteriaError?>

    suspend fun requestUserStatus(): Pair<UserStatus?, BelteriaError?>

    suspend fun requestUserPaymentUpdateConfirm(providerName: String, userId: String): Pair<PaymentUpdateConfirmResponse?, BelteriaError?>

    suspend fun requestActivePaymentData(): Pair<PaymentData?, BelteriaError?>

    suspend fun requestUserProfile(): Pair<UserProfile?, BelteriaError?>

    /**
     * Yields only an Int? next to the error, not a profile; the full profile comes from
     * requestUserProfile.
     */
    suspend fun refreshProfile(): Pair<Int?, BelteriaError?>

    suspend fun requestPairingKeys(): Pair<List<PairingKey>?, BelteriaError?>

    /**
     * Returns a fresh LoginParameters value in the same shape as login's first element, without
     * login's Int status.
     */
    suspend fun refreshToken(): Pair<LoginParameters?, BelteriaError?>

    suspend fun requestPaymentAgreement(pairingId: String): Pair<PaymentAgreement?, BelteriaError?>

    /**
     * Returns just an optional error and no updated profile, so a caller wanting current data has
     * to request it again.
     */
    suspend fun updateUserProfile(id: String, userProfile: UserProfile): BelteriaError?

    suspend fun deleteUserProfile(name: String, password: String): Pair<DeleteUserProfileResponse?, BelteriaError?>

    /**
     * These customer calls take no access token or MainRequestParameters, while the network
     * provider's counterparts require both, so an implementation must supply them from its own
     * state.
     */
    suspend fun getCustomerPaymentInfos(): Pair<AllPaymentInfoResult?, BelteriaError?>

    suspend fun postCustomerFavourPaymethod(favourPaymethodData: FavourPaymethodData): Pair<FavourPaymethodResult?, BelteriaError?>

    suspend fun postCustomerDeactivate(deactivationData: DeactivationData): Pair<DeactivationResult?, BelteriaError?>

    /**
     * Named postConfirmMarketing here, while the provider's matching method is
     * postCustomerConfirmMarketing.
     */
    suspend fun postConfirmMarketing(marketingData: MarketingData): Pair<MarketingResult?, BelteriaError?>

    /**
     * Like updateUserProfile, it reports only a possible error and returns no data.
     */
    suspend fun changeSecurityQuestion(userPropertyId: String, changeSecurityQuestionParameter: ChangeSecurityQuestionParameter): BelteriaError?

    suspend fun changePassword(changePasswordData: ChangePasswordData): Pair<ChangePasswordDataResult?, BelteriaError?>

    suspend fun changeUserName(changeUserNameData: ChangeUserNameData): Pair<ChangeUserNameResult?, BelteriaError?>

    /**
     * Requests all booking on demand trips for the given dateTime
     */
    suspend fun requestBookingOnDemandTrips(minDateTime: String): Pair<List<BookingOnDemandTrip>?, BelteriaError?>

    /**
     * Nullable, so callers and the network provider methods that take MainRequestParameters? must
     * handle a missing value.
     */
    fun getMainRequestParameters(): MainRequestParameters?

    fun setMainRequestParameters(parameter: MainRequestParameters)

    /**
     * Success is reported as a Boolean? inside the pair rather than by the error alone.
     */
    suspend fun deleteBookingOnDemandTrip(bookingId: String): Pair<Boolean?, BelteriaError?>

    suspend fun addBookingOnDemandTrip(bookingOnDemandTrip: BookingOnDemandTrip): Pair<BookingOnDemandTrip?, BelteriaError?>

    /**
     * idToken may be null; the result is an Int? plus an optional error.
     */
    suspend fun postCreateProfile(provider: String, idToken: String?): Pair<Int?, BelteriaError?>
}
