/*
 * Handles the server response to a quick-checkout purchase made for a BaseFragment. On success it
 * passes the original request, the BuyResponse and the retry flag to the fragment's
 * handleBuyResponse. On error it hides progress and shows a status dialog. For sessions using
 * AUTHORIZATION it first clears the confirmed-purchase flag and adds a button that starts a new
 * buy through ConfirmDialogClickListener; other sessions have the error reported to the session
 * handler.
 */
package app.manifest.dialog;

import androidx.appcompat.app.AlertDialog;

import app.buyresponse.BuyResponse;
import app.buyresponse.QuickCheckoutRequest;
import app.cart.CartCallback;
import app.dialog.CustomErrorDialog;
import app.error.ErrorDetails;
import app.http2.HttpResponseStatus;
import app.http2.ResponseCallback;
import app.request.RequestHeaders;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.session.MobileShopSession;

final class AuthorizationCallback implements ResponseCallback {

    final BaseFragment fragment;
    final QuickCheckoutRequest request;
    final CartCallback callback;
    /**
     * Holds the constructor's doAnonymous argument; it is only handed back to handleBuyResponse on
     * success.
     */
    final boolean retry;

    AuthorizationCallback(final BaseFragment fragment,
                                 final QuickCheckoutRequest cartPriceRequestBody,
                                 final boolean doAnonymous,
                                 final CartCallback buyCallback) {
        this.fragment = fragment;
        this.request = cartPriceRequestBody;
        this.retry = doAnonymous;
        this.callback = buyCallback;
    }

    @Override
    public final void onError(final HttpResponseStatus status) {
        fragment.hideProgress();

        final MobileShopSession session = RequestHeaders.from(fragment.context)
                .getSession();
        if (session.getAuthType() == MobileShopAuthType.AUTHORIZATION) {

            session.setConfirmedPurchase(false);

            final AlertDialog.Builder builder = CustomErrorDialog.createStatusDialog(fragment.requireContext(), status);

            // retry buy with anonymous authorization
            builder.setPositiveButton(R.string.Anonymous, new ConfirmDialogClickListener(this, callback));

            builder.show();
        } else {
            MobileShopSession.handleError(session, new ErrorDetails());

            final AlertDialog.Builder builder = CustomErrorDialog.createStatusDialog(fragment.requireContext(), status);
            builder.show();
        }

        fragment.hideProgress();
    }

    @Override
    public final void onSuccess(final Object result) {
        // The cast assumes the request layer delivers a BuyResponse; any other type throws
        // ClassCastException here.
        final BuyResponse response = (BuyResponse) result;
        fragment.handleBuyResponse(request, response, retry);
    }
}
