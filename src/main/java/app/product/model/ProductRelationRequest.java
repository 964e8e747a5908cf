/*
 * Request sent as POST to the given URL. It parses the response body as JSON into an
 * ExternalProduct using the shared Gson. Authentication is required only when this context's
 * session is an account login that also has valid credentials.
 */
package app.product.model;

import network.RequestHeaders;

import android.content.Context;

import app.http2.HttpResponse;

import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.ExternalProduct;
import de.rendavia.mticket.request.RenteroRequest;
import de.rendavia.mticket.session.MobileShopSession;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public final class ProductRelationRequest extends RenteroRequest{

    @Override
    protected Object parseResponse(HttpResponse response){
        // Gson returns null for an empty body and throws JsonSyntaxException on malformed JSON.
        return (ExternalProduct) GsonFactory.getGson().fromJson(response.getBody(), ExternalProduct.class);
    }

    @Override
    protected boolean requiresAuthentication(){
        MobileShopSession session = RequestHeaders.forContext(getContext()).getSession();
        // Both conditions must hold; a guest session or expired credentials send the request
        // without authentication.
        return session.isAccountLogin() && session.hasValidCredentials();
    }

    public ProductRelationRequest(Context context, URL url, String threadName){
        super(context, url, threadName);
    }

    @Override
    protected void configureConnection(HttpURLConnection connection){
        try{
            connection.setRequestMethod(RequestMethod.POST.key);
        } catch(ProtocolException e){
            // The failure is only logged, so the connection keeps whatever method it had before.
            Logger.logError("ProductRelationRequest", e.getMessage());
        }
    }
}
