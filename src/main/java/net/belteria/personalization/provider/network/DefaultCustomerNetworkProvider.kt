/*
 * Implements the customer calls of CustomerNetworkProvider by forwarding each one to the matching
 * HTTP.Customer request with the optional MainRequestParameters, the access token and any request
 * body. Every method folds the returned result: a success becomes Pair(data, null), and a failure
 * becomes Pair(null, error), where the error is taken from the ErrorException the failure carries.
 * The class holds no state beyond its logger.
 */
package net.belteria.personalization.provider.network

import net.belteria.common.error.BelteriaError
import net.belteria.common.logger.Logging
import net.belteria.personalization.data.AllPaymentInfoResult
import net.belteria.personalization.data.FavourPaymethodData
import net.belteria.personalization.data.FavourPaymethodResult
import net.belteria.personalization.data.MainRequestParameters
import net.belteria.personalization.data.customer.deactivate.request.DeactivationData
import net.belteria.personalization.data.customer.deactivate.response.DeactivationResult
import net.belteria.personalization.data.customer.marketing.request.MarketingData
import net.belteria.personalization.data.customer.marketing.response.MarketingResult
import net.belteria.personalization.http.HTTP
import net.belteria.personalization.util.ErrorException

class DefaultCustomerNetworkProvider : CustomerNetworkProvider() {

    /**
     * Trace output from this class is tagged with this logger name; only getCustomerPaymentInfos
     * and postCustomerFavourPaymethod write trace lines.
     */
    private val logger = Logging.logger("DefaultPersonalizationNetworkProvider")

    override suspend fun getCustomerPaymentInfos(accessToken: String, mainRequestParameters: MainRequestParameters?) : Pair<AllPaymentInfoResult?, BelteriaError?> {
        logger.trace { "getCustomerPaymentInfos" }
        // Both fold branches return, so the method ends inside fold: success with r gives Pair(r,
        // null), and failure with ErrorException e gives Pair(null, e.error).
        HTTP.Customer.paymentInfo(mainRequestParameters, accessToken).fold(
            { return Pair(it, null) },
            { return Pair(null, (it as ErrorException).error) }
        )
    }

    override suspend fun postCustomerFavourPaymethod(accessToken: String, favourPaymethodData: FavourPaymethodData, mainRequestParameters: MainRequestParameters?) : Pair<FavourPaymethodResult?, BelteriaError?> {
        logger.trace { "postCustomerFavourPaymethod" }
        // HTTP.Customer takes its arguments as parameters, token, body, which is a different order
        // from this method's own parameter list.
        HTTP.Customer.favourPaymethod(mainRequestParameters, accessToken, favourPaymethodData).fold(
            { return Pair(it, null) },
            { return Pair(null, (it as ErrorException).error) }
        )
    }

    override suspend fun postCustomerDeactivate(
        accessToken: String,
        deactivateData: DeactivationData,
        mainRequestParameters: MainRequestParameters?
    ): Pair<DeactivationResult?, BelteriaError?> {
        // No trace log here, unlike the two calls above; the same fold turns success into data and
        // an ErrorException into its BelteriaError.
        HTTP.Customer.deactivate(mainRequestParameters, accessToken, deactivateData).fold(
            { return Pair(it, null) },
            { return Pair(null, (it as ErrorException).error) }
        )
    }

    override suspend fun postCustomerConfirmMarketing(
        accessToken: String,
        marketingData: MarketingData,
        mainRequestParameters: MainRequestParameters?
    ): Pair<MarketingResult?, BelteriaError?> {
        // Follows postCustomerDeactivate, forwarding marketingData, so exactly one element of the
        // returned pair is set.
        HTTP.Customer.confirmMarketing(mainRequestParameters, accessToken, marketingData).fold(
            { return Pair(it, null) },
            { return Pair(null, (it as ErrorException).error) }
        )
    }
}
