/*
 * Fetches a location list from the URL the request was built with, as an authenticated request,
 * and decodes the JSON body into a List of BaseLocation through Gson.
 */
package de.rendavia.mticket.request.location;

import android.content.Context;

import app.http2.HtaccessHttpRequest;
import app.http2.HttpResponse;

import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.location.BaseLocation;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class LocationListRequest extends HtaccessHttpRequest {

    public LocationListRequest(Context context, URL locationListURL) {
        super(context, locationListURL);
    }

    @Override
    protected final boolean requiresAuthentication() {
        return true;
    }

    @Override
    protected final Object parseResponse(HttpResponse response) {
        List<BaseLocation> nearbyLocations;
        try {
            // The type token keeps the generic List<BaseLocation> type, which a plain class
            // literal would lose to erasure.
            Type type = new LocationListTypeTokenAlt().getType();
            nearbyLocations = GsonFactory.getGson().fromJson(response.getBody(), type);
        }
        catch (Exception e) {
            // Any exception while parsing is logged and replaced by an empty list instead of
            // propagating to the caller.
            Logger.logError("BaseHttpRequest", "createResponseObject failed: " + e.getMessage());
            nearbyLocations = new ArrayList<>();
        }
        return nearbyLocations;
    }
}
