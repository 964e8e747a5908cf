/*
 * POSTs a Gson-serialized ProductRelationRequestBody to the active backend's external product URL
 * and parses the reply into BaseRelationProduct. Unlike the fixed-authentication requests, whether
 * authentication is required depends on the current session, which is looked up through the main
 * component.
 */
package de.rendavia.mticket.request.product;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.model.product.BaseRelationProduct;
import de.rendavia.mticket.model.product.ProductRelationRequestBody;
import de.rendavia.mticket.request.BaseHttpResponse;
import de.rendavia.mticket.request.RenteroRequest;
import de.rendavia.mticket.session.MobileShopSession;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class ProductRelationRequest extends RenteroRequest<BaseRelationProduct> {

    private static final String TAG = "ProductRelationRequest";


    public ProductRelationRequest(final Context context, final ProductRelationRequestBody body) {
        // The body is converted to JSON once, at construction, so later changes to the body object
        // are not sent.
        super(context, BackendManager.getActiveBackend().getProductExternalUrl(),
                GsonUtils.getGson().toJson(body));
    }

    @Override
    protected boolean isAuthenticationRequired() {
        // The session is fetched through the context's main component on every call, so the answer
        // follows the current login state rather than the state at construction.
        MobileShopSession mSession = MainComponentLocator.getMainComponent(getContext()).getSession();
        // The result is true only when both checks pass. For example, a registered auth type
        // without an active authentication returns false.
        return mSession.isCurrentAuthTypeRegistered() && mSession.isAuthenticated();
    }

    @Override
    protected void setRequestMethod(final HttpURLConnection conn) {
        try {
            conn.setRequestMethod(RequestMethod.POST.key);
        } catch (final ProtocolException e) {
            LogCat.e(TAG, e.getMessage());
        }
    }

    @Override
    protected BaseRelationProduct createResponseObject(BaseHttpResponse httpResponse) {
        // A null response yields null instead of a NullPointerException, and an empty body also
        // gives null through Gson.
        if (httpResponse == null) {
            return null;
        }
        return GsonUtils.getGson().fromJson(httpResponse.getBody(), BaseRelationProduct.class);
    }
}
