/*
 * Forwards each customer-account call unchanged to the CustomerNetworkProvider given at
 * construction. It answers the provider's pair of result and error as it comes, with no caching,
 * retry or mapping in between. Its methods narrow mainRequestParameters to non-null, so nothing
 * goes out through this class without them. Any error handling is left to the caller.
 */
package net.belteria.personalization.repository

import net.belteria.common.error.BelteriaError
import net.belteria.personalization.data.AllPaymentInfoResult
import net.belteria.personalization.data.FavourPaymethodData
import net.belteria.personalization.data.FavourPaymethodResult
import net.belteria.personalization.data.MainRequestParameters
import net.belteria.personalization.data.customer.deactivate.request.DeactivationData
import net.belteria.personalization.data.customer.deactivate.response.DeactivationResult
import net.belteria.personalization.data.customer.marketing.request.MarketingData
import net.belteria.personalization.data.customer.marketing.response.MarketingResult
import net.belteria.personalization.provider.network.CustomerNetworkProvider

/**
 * Customer account data, read from and sent through the network provider.
 */
class CustomerRepository(private val networkProvider: CustomerNetworkProvider) {

    /**
     * A failed read shows up only in the second part; the first part is then whatever the provider
     * set.
     */
    suspend fun getCustomerPaymentInfos(accessToken: String, mainRequestParameters: MainRequestParameters): Pair<AllPaymentInfoResult?, BelteriaError?> =
        networkProvider.getCustomerPaymentInfos(accessToken, mainRequestParameters)

    suspend fun postCustomerFavourPaymethod(accessToken: String, favourPaymethodData: FavourPaymethodData, mainRequestParameters: MainRequestParameters): Pair<FavourPaymethodResult?, BelteriaError?> =
        networkProvider.postCustomerFavourPaymethod(accessToken, favourPaymethodData, mainRequestParameters)

    /**
     * The parameter is named deactivationData here but deactivateData in the provider, so named
     * arguments must follow the layer being called.
     */
    suspend fun postCustomerDeactivate(accessToken: String, deactivationData: DeactivationData, mainRequestParameters: MainRequestParameters): Pair<DeactivationResult?, BelteriaError?> =
        networkProvider.postCustomerDeactivate(accessToken, deactivationData, mainRequestParameters)

    suspend fun postCustomerConfirmMarketing(accessToken: String, marketingData: MarketingData, mainRequestParameters: MainRequestParameters): Pair<MarketingResult?, BelteriaError?> =
        networkProvider.postCustomerConfirmMarketing(accessToken, marketingData, mainRequestParameters)
}
