/*
 * Fetches the external entitlement fields from the active backend as an authenticated POST with no
 * body argument, and maps the JSON reply onto ExternalEntitlementFieldsResponse with the shared
 * Gson instance. The overrides below supply the HTTP method, the authentication flag and the
 * parsing step to RenteroRequest.
 */
package de.rendavia.mticket.request.linkexternal;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.linkexternal.ExternalEntitlementFieldsResponse;
import de.rendavia.mticket.request.BaseHttpResponse;
import de.rendavia.mticket.request.RenteroRequest;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class ExternalEntitlementFieldsRequest extends RenteroRequest<ExternalEntitlementFieldsResponse> {


    private static final String TAG = "ExternalEntitlementFieldsRequest";

    public ExternalEntitlementFieldsRequest(Context context) {
        // The URL is taken from whichever backend is active when this constructor runs, not when
        // the request is sent.
        super(context, BackendManager.getActiveBackend().getExternalEntitlementFieldsUrl());
    }


    @Override
    protected void setRequestMethod(HttpURLConnection conn) {
        try {
            // A ProtocolException is only logged, not rethrown, so the connection keeps whatever
            // method it already had.
            conn.setRequestMethod(RequestMethod.POST.key);
        } catch (ProtocolException e) {
            LogCat.e(TAG, e.getMessage());
        }
    }

    @Override
    protected boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    protected ExternalEntitlementFieldsResponse createResponseObject(BaseHttpResponse httpResponse) {

        // A null or empty body makes Gson return null, and malformed JSON throws a Gson parse
        // exception, which is not caught here.
        return GsonUtils.getGson()
                .fromJson(httpResponse.getBody(), ExternalEntitlementFieldsResponse.class);
    }
}
