/*
 * Links an external entitlement by POSTing a caller-supplied JSON object to the active backend's
 * external-entitlement URL as an authenticated request. The JSON reply is mapped onto
 * ExternalEntitlementResponse with the shared Gson instance.
 */
package de.rendavia.mticket.request.linkexternal;

import android.content.Context;

import com.google.gson.JsonObject;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.linkexternal.ExternalEntitlementResponse;
import de.rendavia.mticket.request.BaseHttpResponse;
import de.rendavia.mticket.request.RenteroRequest;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class LinkExternalEntitlmentRequest extends RenteroRequest<ExternalEntitlementResponse> {


    private static final String TAG = "LinkExternalEntitlmentRequest";

    public LinkExternalEntitlmentRequest(Context context,JsonObject data) {
        // The JsonObject is turned into a string right away, so later changes to the caller's
        // object do not reach the request body, and a null data argument throws
        // NullPointerException here.
        super(context, BackendManager.getActiveBackend().getExternalEntitlementUrl(),data.toString());
    }


    @Override
    protected void setRequestMethod(HttpURLConnection conn) {
        try {
            // As in the other POST requests, a failed switch to POST is logged and the request
            // goes on with the connection's existing method.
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
    protected ExternalEntitlementResponse createResponseObject(BaseHttpResponse httpResponse) {

        // There is no catch here, so a malformed reply body propagates as a Gson parse exception,
        // while an empty body yields null.
        return GsonUtils.getGson()
                .fromJson(httpResponse.getBody(), ExternalEntitlementResponse.class);
    }
}
