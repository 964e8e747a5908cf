package de.rendavia.mticket.fragment;

import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.buy.BuyRequestBody;
import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * Callbacks of the error handling that follows a failed purchase request.
 */
public interface PurchaseErrorHandlerEventListener {

    void onStartingErrorHandling();

    void onUnhandledError(HttpResponseStatus status);

    void onPrePurchaseRetry();

    /**
     * Carries the cart context and request body needed to send the purchase again.
     */
    void onExecutePurchaseRetry(CartContextProvider cartContextProvider, BuyRequestBody requestBody);

    void onPurchaseCanceled();
}
