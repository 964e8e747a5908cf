package net.belteria.personalization.util

import net.belteria.common.error.CommonError
import net.belteria.common.error.BelteriaError
import net.belteria.common.logger.Logger
import net.belteria.common.logger.Logging
import net.belteria.personalization.data.MainRequestParameters
import net.belteria.personalization.data.PairingKey
import net.belteria.personalization.data.PaymentAgreement
import net.belteria.personalization.data.PaymentData
import net.belteria.personalization.data.PaymentUpdateConfirmResponse
import net.belteria.personalization.data.PaymentUpdateResponse
import net.belteria.personalization.data.PersonalizationError
import net.belteria.personalization.data.PersonalizationErrorCodes
import net.belteria.personalization.data.UserPaymentProvider
import net.belteria.personalization.http.HTTP

/** Manages operations related to payment
 * data and processing.
 */
public class PaymentManager {

    private val logger: Logger = Logging.logger("PersonalizationLib")

    /** Retrieves the payment provider
     * information available to the user.
     *
     * @param token A string representing
     * the signed back-end token, which is
     * used to validate the user's scan
     * session.
     *
     * @param mainRequestParameters The
     * [MainRequestParameters] used for
     * the request.
     * @param forceReload A boolean which
     * specifies whether or not the cache
     * should be used, or ignored. In the
     * case that this value is 'true', an
     * API call will be made to fetch the
     * required data, and the cache will be
     * updated accordingly.
     *
     * @return A [Pair] containing a [List]
     * of [UserPaymentProvider] entries, and
     * an [BelteriaError], which are, by default,
     * both 'null'. If a payment provider is
     * successfully retrieved, it will be
     * returned as the first component of the
     * pair. Otherwise, an [BelteriaError] will be
     * returned as the second component of the
     * pair, to indicate that an issue has
     * occurred.
     */
    public suspend fun requestUserPaymentProvider(
        token: String,
        mainRequestParameters: MainRequestParameters,
        forceReload: Boolean = false
    ) : Pair<List<UserPaymentProvider>?, BelteriaError?> {
        //Check if available in Cache
        Cache.get<Any>("userPaymentProvider")?.let {
            // A cached list is returned only when forceReload is false; with forceReload true the
            // cached value is ignored and overwritten below on success.
            if(!forceReload) {
                // Unchecked cast: whatever was stored under "userPaymentProvider" is assumed to be
                // a List<UserPaymentProvider>, which holds as long as only this method writes that
                // key.
                return Pair(it as List<UserPaymentProvider>, null)
            }
        }

        // Otherwise get from API
        logger.trace("PaymentManager") {
            "Requesting user payment provider with parameters: $mainRequestParameters"
        }
        val userPaymentProvider = HTTP.Payment.getPaymentProvider(
            mainRequestParameters,
            token
        )
        // Only a successful result is cached; a failed request leaves any earlier cached list in
        // place, so a later call without forceReload can still return it.
        userPaymentProvider.getOrNull()?.let {
            Cache.put("userPaymentProvider", it)
        }

        // Evaluate the success of the request
        val error = if(userPaymentProvider.isSuccess) null else {
            (userPaymentProvider.exceptionOrNull() as ErrorException).error
        }
        // The pair carries data or an error, never both: on success the error is null, on failure
        // getOrNull() yields null.
        return Pair(userPaymentProvider.getOrNull(), error)
    }

    /**
     * Requests the [PaymentData] associated with the
     * active payment provider.
     *
     * @param token A [String] denoting the signed
     * back-end token, used to validate the session
     * associated with the user-scan operation.
     * @param mainRequestParameters The main request
     * parameters required to form the payment-data
     * acquisition request.
     * @param forceReload [Boolean] representing a
     * flag which indicates whether the request
     * should ignore any results that were previously
     * cached.
     *
     * @return A [Pair] comprised by a [PaymentData]
     * value, and an [BelteriaError]. If the operation
     * completes successfully, no [BelteriaError] should
     * be present, but if the operation fails, the
     * contained [PaymentData] value should be [null],
     * whereas the second component of the [Pair]
     * should instead have contain an instance of an
     * [BelteriaError] [Exception]. Therefore, if a non-
     * nullable value is present for the [PaymentData]
     * component of the [Pair], then a user-payment
     * request operation has succeeded.
     */
    public suspend fun requestActivePaymentData(
        token: String,
        mainRequestParameters: MainRequestParameters,
        forceReload: Boolean = false
    ): Pair<PaymentData?, BelteriaError?> {
        // Initialize the payment data variable.
        var paymentData: PaymentData?

        // Check if a previously fetched product
        // exists within the Cache.
        Cache.get<Any>("activePaymentData").let {
            // In case a payment data object is present
            // within the cache.
            paymentData = it as PaymentData?

            // If the cache result is present, and the
            // forceReload flag is not set to 'true',
            // return the data-result from the cache.
            if(paymentData != null && !forceReload) {
                // A cached value is returned without calling requestUserPaymentProvider, so a
                // provider change after caching is not seen until forceReload is true or the cache
                // is cleared.
                return Pair(paymentData, null)
            }
        }

        // The provider lookup passes forceReload on, so a forced reload refreshes both the
        // provider list and the payment data.
        try {// Try to get the user payment provider, either
            // from the Cache, or from an API Request.
            val userPaymentProviderResult = requestUserPaymentProvider(
                // Pass in all the required parameters, from the
                // outer function-scope, including the forceReload
                // value.
                token, mainRequestParameters, forceReload
            )

            // Check if we have encountered an error beforehand,
            // in which case we should immediately prevent moving
            // further in the flow.
            if(userPaymentProviderResult.second != null) {
                // Errors from the provider lookup are returned unchanged, so callers see the same
                // BelteriaError that requestUserPaymentProvider produced.
                return Pair(null, userPaymentProviderResult.second)
            }

            // If no error was encountered, we can continue the operation.
            logger.trace("PaymentManager") {
                "Searching for the active payment provider"
            }

            // Get the first provider from the entry list, whose
            // "active" value is "true".
            val userPaymentProvider = userPaymentProviderResult.first?.firstOrNull {
                // Only the first active provider is used; if several are marked active, the rest
                // are ignored in list order.
                it.active
            }

            // Return an error if, by some chance, we have no
            // active payment providers.
            if(userPaymentProvider == null) {
                // This branch also covers a null list and an empty list, since firstOrNull on
                // either yields null.
                logger.trace("PaymentManager") {
                    "No active payment provider available"
                }
                // The cached "activePaymentData" entry is left as it was here; only the branch
                // after getUserPaymentData updates or removes it.
                return Pair(
                    null, //no data
                    PersonalizationError( // a personalization error
                        code = PersonalizationErrorCodes.NoActivePaymentProviderAvailable.code,
                        message = "No active payment provider available!"
                    )
                )
            }

            // If there is an active payment-provider, then
            // we need to take its name, and use it to request
            // the payment data for the user.
            val providerName = userPaymentProvider.paymentProvider.name

            // Make the actual user request, and evaluate the result.
            val result = getUserPaymentData(
                providerName, token, // from parameters
                mainRequestParameters, forceReload // from parameters
            ).also { toVar ->
                if(toVar.first != null) {
                    // In case the operation succeeded, so the
                    // result is not null, store the value
                    // within the activePaymentData key within
                    // the Cache, so that future requests can
                    // make use of the user's already fetched
                    // payment provider data.
                    Cache.put("activePaymentData", toVar.first!!)
                } else {
                    // In case no result was returned, clear the
                    // cache, so as to avoid any possible problems
                    // with lingering or stale data.
                    Cache.remove("activePaymentData")
                }

                // Return the result [PaymentData] and a potential Error-result.
                return toVar
            }

        } catch (ex: Exception) {
            // Fallback case, in case any generic Errors or Exceptions
            // are encountered during the process.
            logger.error("PaymentManager") {
                "Failed to request active payment data: $ex"
            }
            // Any exception in the flow, including a failed ErrorException cast in the helpers,
            // collapses into this generic error, so the specific cause is only visible in the log.
            return Pair(
                // No payment data was fetched successfully.
                null,
                // Return an unknown error, due to invalid Exception
                // being thrown...
                CommonError(-1, "Unknown Error")
            )
        }
    }

    /** Retrieves the user's payment data
     * (provider name and token are passed in).
     *
     * @param providerName A string
     * representing the name of the user's
     * accepted payment service provider.
     * @param token A string representing
     * the signed back-end token, which is
     * used to validate the user's scan
     * session.
     * @param forceReload Currently not used;
     * the data is always fetched from the API.
     *
     * @return A [Pair] containing the user's
     * payment data, and an [BelteriaError],
     * which are, by default, both 'null'.
     * If successful, the payment data will
     * be returned as the first component
     * of the pair. Otherwise, an [BelteriaError]
     * will be returned as the second component
     * of the pair, to indicate that an issue
     * has occurred.
     */
    private suspend fun getUserPaymentData(
        providerName: String,
        token: String,
        mainRequestParameters: MainRequestParameters,
        forceReload: Boolean = false
    ): Pair<PaymentData?, BelteriaError?> {
        // Fetch from the API
        logger.trace("PaymentManager") {
            "Requesting user payment data with parameters: $mainRequestParameters"
        }

        // This always calls the API; the forceReload parameter has no effect in this method, and
        // caching is left to requestActivePaymentData.
        val paymentDataResult = HTTP.Payment.getPaymentData(
            mainRequestParameters,
            token,
            providerName
        )
        // The provider name sent with the request overwrites whatever providerName the response
        // carried, so cached data always names the provider that was queried.
        val paymentData = paymentDataResult.getOrNull()?.copy(  // Create a copy of the payment-data, and
            // substitute in the requested provider name.
            providerName = providerName
        )

        // Check if the result is successful, and get
        // the error on the opposite value.
        val error = if(paymentDataResult.isSuccess) null else {
            (paymentDataResult.exceptionOrNull() as ErrorException).error
        }

        // On failure paymentData is null and error is set; on success error is null.
        return Pair(paymentData, error)
    }

    /** Sends an update request to the servers,
     * meaning that the user has attempted to
     * update their payment data within the
     * app.
     *
     * @param providerName A string
     * representing the name of the user's
     * accepted payment service provider.
     * @param token A string representing
     * the signed back-end token, which is
     * used to validate the user's scan
     * session.
     *
     * @return A [Pair] containing the payment
     * update response data, and an [BelteriaError],
     * which are, by default, both 'null'. If
     * successful, the payment data will be
     * returned as the first component of the
     * pair. Otherwise, an [BelteriaError] will be
     * returned as the second component of the
     * pair, to indicate that an issue has
     * occurred.
     */
    public suspend fun requestUserPaymentUpdate(
        providerName: String,
        token: String,
        mainRequestParameters: MainRequestParameters
    ): Pair<PaymentUpdateResponse?, BelteriaError?> {
        // Clear the cache, as previous results are no longer valid
        Cache.clear()
        // Cache.clear() runs before the request, so every cached entry, including the provider
        // list and active payment data, is gone even if the update then fails.
        logger.trace("PaymentManager") {
            "Requesting user payment update with parameters: $mainRequestParameters"
        }
        // The provider name is passed through as given; no check is made that it matches an
        // available or active provider.
        val updateResult = HTTP.Payment.updatePaymentData(
            mainRequestParameters, token, providerName
        )
        // Nothing from the update response is written to the cache, so the next read of provider
        // or payment data goes to the API.
        val updateResponse = updateResult.getOrNull()

        // The failure is assumed to be an ErrorException; any other exception type makes this cast
        // throw.
        val error = if(updateResult.isSuccess) null else {
            (updateResult.exceptionOrNull() as ErrorException).error
        }

        // Exactly one side of the pair is non-null, following whether updateResult succeeded.
        return Pair(updateResponse, error)
    }

    /** Sends an update request to the servers,
     * meaning that the user has successfully
     * updated their payment data within the
     * app. The user's identifier is also
     * passed for validation purposes.
     *
     * @param userId A string representing
     * the user's identifier.
     * @param providerName A string
     * representing the name of the user's
     * accepted payment service provider.
     * @param token A string representing
     * the signed back-end token, which is
     * used to validate the user's scan
     * session.
     *
     * @return A [Pair] containing the payment
     * update response data, and an [BelteriaError],
     * which are, by default, both 'null'. If
     * successful, the payment data will be
     * returned as the first component of the
     * pair. Otherwise, an [BelteriaError] will be
     * returned as the second component of the
     * pair, to indicate that an issue has
     * occurred.
     */
    public suspend fun requestUserPaymentUpdateConfirm(
        userId: String,
        providerName: String,
        token: String,
        mainRequestParameters: MainRequestParameters
    ): Pair<PaymentUpdateConfirmResponse?, BelteriaError?> {
        // Clear the cache, as previous results are no longer valid
        Cache.clear()


        // The cache was cleared before this call, so a later requestActivePaymentData fetches
        // fresh data whether or not the confirmation succeeds.
        val requestResult = HTTP.Payment.confirmPaymentProvider(
            mainRequestParameters,
            token,
            userId,
            providerName
        )


        // The confirmation response is handed back as is and not cached.
        val confirmationResponse = requestResult.getOrNull()
        // As in the other methods, a non-ErrorException failure would make this cast throw.
        val error = if(requestResult.isSuccess) null else {
            (requestResult.exceptionOrNull() as ErrorException).error
        }

        return Pair(confirmationResponse, error)

    }

    /** Returns the currently active payment
     * agreement information for the user's
     * signed session.
     *
     * @param pairingID The ID used to pair
     * the supplied pairing key with the
     * desired element.
     * @param token A string representing
     * the signed back-end token, which is
     * used to validate the user's scan
     * session.
     *
     * @return A [Pair] containing the payment
     * agreement data, and an [BelteriaError],
     * which are, by default, both 'null'. If
     * successful, the payment data will be
     * returned as the first component of the
     * pair. Otherwise, an [BelteriaError] will be
     * returned as the second component of the
     * pair, to indicate that an issue has
     * occurred.
     */
    public suspend fun requestPaymentAgreement(
        pairingID: String,
        token: String,
        mainRequestParameters: MainRequestParameters
    ): Pair<PaymentAgreement?, BelteriaError?> {
        // Agreements are never cached; each call makes a network request.
        val agreementResult = HTTP.Payment.getPaymentAgreement(
            mainRequestParameters, token, pairingID
        )
        // Null whenever the request failed; the error is then set below.
        val agreement = agreementResult.getOrNull()

        // Evaluate the success of the request
        val error = if(agreementResult.isSuccess) null else {
            (agreementResult.exceptionOrNull() as ErrorException).error
        }
        // Callers should check the error side first, since a null agreement alone only means the
        // request did not succeed.
        return Pair(agreement, error)
    }

    /** Returns all available pairing keys,
     * if any.
     *
     * @param token A string representing
     * the signed back-end token, which is
     * used to validate the user's scan
     * session.
     *
     * @return A [Pair] containing a [List]
     * of [PairingKey] entries, and an [BelteriaError],
     * which are, by default, both 'null'. If
     * one or multiple pairing keys are
     * successfully retrieved, they will be
     * returned as the first component of the
     * pair. Otherwise, an [BelteriaError] will be
     * returned as the second component of the
     * pair, to indicate that an issue has
     * occurred.
     */
    public suspend fun requestPairingKeys(
        token: String,
        mainRequestParameters: MainRequestParameters
    ): Pair<List<PairingKey>?, BelteriaError?> {
        // Pairing keys are fetched on every call and are not stored in the cache.
        val pairingKeysResult = HTTP.Payment.getPairingKey(
            mainRequestParameters, token
        )
        // A successful response may still hold an empty list; only a failed request yields null
        // here.
        val pairingKeys = pairingKeysResult.getOrNull()

        // Evaluate the success of the request
        val error = if(pairingKeysResult.isSuccess) null else {
            (pairingKeysResult.exceptionOrNull() as ErrorException).error
        }
        // On success the error is null even if the list is empty.
        return Pair(pairingKeys, error)
    }

}
