/*
 * Authenticated POST request whose JSON response body is parsed with the shared Gson instance into
 * a MessageCodec.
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

import model.MessageCodec;

public final class ExternalEntitlementFieldsRequest extends RenteroRequest {
    @Override // de.rendavia.mticket.request.RenteroRequest
    protected final void configureConnection(HttpURLConnection httpURLConnection) {
        try {
            // If setting POST throws ProtocolException, the error is only logged and the
            // connection keeps its previous method, which is GET by default for HttpURLConnection.
            httpURLConnection.setRequestMethod(RenteroRequest.RequestMethod.POST.key);
        } catch (ProtocolException e) {
            Logger.logError("ExternalEntitlementFieldsRequest", e.getMessage());
        }
    }

    @Override // de.rendavia.mticket.request.RenteroRequest
    protected final Object parseResponse(HttpResponse httpResponse) {
        // Gson returns null for a null or empty body instead of throwing.
        return (MessageCodec) GsonFactory.getGson().fromJson(httpResponse.getBody(), MessageCodec.class);
    }

    public ExternalEntitlementFieldsRequest(Context context, URL url) {
        super(context, url);
    }

    @Override // de.rendavia.mticket.request.RenteroRequest
    protected final boolean requiresAuthentication() {
        return true;
    }
}
