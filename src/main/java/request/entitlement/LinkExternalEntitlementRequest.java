/*
 * Authenticated POST request that passes a string to the base request and parses the JSON reply
 * with the shared Gson instance into a FavoriteEntity.
 */
package request.entitlement;

import android.content.Context;

import app.http2.HttpResponse;

import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.request.RenteroRequest;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import model.FavoriteEntity;

public final class LinkExternalEntitlementRequest extends RenteroRequest {
    @Override // de.rendavia.mticket.request.RenteroRequest
    protected final void configureConnection(HttpURLConnection httpURLConnection) {
        try {
            // A ProtocolException here is logged and swallowed, leaving the connection's earlier
            // request method in place.
            httpURLConnection.setRequestMethod(RenteroRequest.RequestMethod.POST.key);
        } catch (ProtocolException e) {
            Logger.logError("LinkExternalEntitlmentRequest", e.getMessage());
        }
    }

    @Override // de.rendavia.mticket.request.RenteroRequest
    protected final Object parseResponse(HttpResponse httpResponse) {
        // A null or empty body yields null rather than an exception.
        return (FavoriteEntity) GsonFactory.getGson().fromJson(httpResponse.getBody(), FavoriteEntity.class);
    }

    public LinkExternalEntitlementRequest(Context context, URL url, String str) {
        // The third argument is passed unchanged to the RenteroRequest constructor.
        super(context, url, str);
    }

    @Override // de.rendavia.mticket.request.RenteroRequest
    protected final boolean requiresAuthentication() {
        return true;
    }
}
