/*
 * Sends an authenticated POST request built from the given URL and parameters and reads the JSON
 * reply into a TicketResponse through the shared Gson instance. Each method here overrides a hook
 * of the base request class for the connection setup, reply parsing and authentication choice.
 */
package claim.ticket;

import app.http2.HttpResponse;

import android.content.Context;

import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.ticket.TicketResponse;
import de.rendavia.mticket.request.RenteroRequest;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public final class ClaimTicketRequest extends RenteroRequest {

    public static final int DEFAULT_VALUE = 0;

    public ClaimTicketRequest(Context context, URL url, String parameters) {
        super(context, url, parameters);
    }

    @Override
    protected final Object parseResponse(HttpResponse response) {
        return (TicketResponse) GsonFactory.getGson().fromJson(response.getBody(), TicketResponse.class);
    }

    @Override
    protected final void configureConnection(HttpURLConnection connection) {
        try {
            // If the method name is rejected, the error is only logged and the connection keeps
            // the method it already had.
            connection.setRequestMethod(RenteroRequest.RequestMethod.POST.key);
        } catch (ProtocolException e) {
            Logger.logError("ClaimTicketRequest", e.getMessage());
        }
    }

    @Override
    protected final boolean requiresAuthentication() {
        // Returns true unconditionally, so authentication is requested for every claim.
        return true;
    }
}
