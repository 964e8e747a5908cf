/*
 * Declares the customer-account calls, each a suspend function that takes the access token and
 * answers a pair with the result first and the error second. Here mainRequestParameters may be
 * null, though CustomerRepository always passes one.
 */
package net.belteria.personalization.provider.network

import net.belteria.common.error.BelteriaError
import net.belteria.personalization.data.AllPaymentInfoResult
import net.belteria.personalization.data.FavourPaymethodData
import net.belteria.personalization.data.FavourPaymethodResult
import net.belteria.personalization.data.MainRequestParameters
import net.belteria.personalization.data.customer.deactivate.request.DeactivationData
import net.belteria.personalization.data.customer.deactivate.response.DeactivationResult
import net.belteria.personalization.data.customer.marketing.request.MarketingData
import net.belteria.personalization.data.customer.marketing.response.MarketingResult

/**
 * Network access to the customer account; [DefaultCustomerNetworkProvider] sends the requests.
 */
abstract class CustomerNetworkProvider {
    /**
     * Read only: the token and the parameters are its sole inputs.
     */
    abstract suspend fun getCustomerPaymentInfos(accessToken: String, mainRequestParameters: MainRequestParameters?): Pair<AllPaymentInfoResult?, BelteriaError?>

    /**
     * Sends favourPaymethodData to set the customer's favoured pay method.
     */
    abstract suspend fun postCustomerFavourPaymethod(accessToken: String, favourPaymethodData: FavourPaymethodData, mainRequestParameters: MainRequestParameters?): Pair<FavourPaymethodResult?, BelteriaError?>

    /**
     * Sends deactivateData to deactivate the customer account.
     */
    abstract suspend fun postCustomerDeactivate(accessToken: String, deactivateData: DeactivationData, mainRequestParameters: MainRequestParameters?): Pair<DeactivationResult?, BelteriaError?>

    /**
     * Sends marketingData as the customer's marketing confirmation.
     */
    abstract suspend fun postCustomerConfirmMarketing(accessToken: String, marketingData: MarketingData, mainRequestParameters: MainRequestParameters?): Pair<MarketingResult?, BelteriaError?>
}
