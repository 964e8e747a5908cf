/*
 * Claims a ticket by POSTing a Gson-serialized ClaimTicketRequestBody as an authenticated request
 * and mapping the JSON reply onto ClaimTicketResponse. The static create method reads the claim
 * URL from the active backend, while the public constructor accepts any URL.
 */
package de.rendavia.mticket.request.ticket;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.ticket.ClaimTicketRequestBody;
import de.rendavia.mticket.model.ticket.ClaimTicketResponse;
import de.rendavia.mticket.request.BaseHttpResponse;
import de.rendavia.mticket.request.RenteroRequest;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class ClaimTicketRequest extends RenteroRequest<ClaimTicketResponse> {

    private static final String TAG = "ClaimTicketRequest";

    public ClaimTicketRequest(final Context context, final URL url, ClaimTicketRequestBody body) {
        // The body is serialized at construction, and a null body becomes the JSON literal null as
        // the request text.
        super(context, url, GsonUtils.getGson().toJson(body));
    }

    public static ClaimTicketRequest create(final Context context, ClaimTicketRequestBody body) {

        // The backend is resolved when create runs, so the URL reflects whichever backend is
        // active at that moment.
        final URL claimUrl = BackendManager.getActiveBackend().getClaimUrl();

        return new ClaimTicketRequest(context, claimUrl, body);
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
    protected boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    protected ClaimTicketResponse createResponseObject(BaseHttpResponse httpResponse) {

        // httpResponse must be non-null here. A null or empty body makes Gson return null, and
        // malformed JSON throws a Gson parse exception.
        return GsonUtils.getGson()
                .fromJson(httpResponse.getBody(), ClaimTicketResponse.class);
    }

}
