/*
 * Asks the server for locations near a device position and decodes the JSON reply into a List of
 * BaseLocation. createNearby appends format, lat and lon query parameters to a base URL and wraps
 * the result in an authenticated request. parseResponse takes the same Gson and empty-list
 * fallback path as LocationListRequest.
 */
package de.rendavia.mticket.request.location;

import android.content.Context;
import android.location.Location;

import app.http2.HtaccessHttpRequest;
import app.http2.HttpResponse;

import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.location.BaseLocation;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class NearbyLocationsRequest extends HtaccessHttpRequest {

    public NearbyLocationsRequest(Context context, URL url) {
        super(context, url);
    }

    public static NearbyLocationsRequest createNearby(Context context, String url, Location location) throws MalformedURLException {
        // format for float conversion
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
        // With no minimum and at most ten fraction digits, 52.5 is written as 52.5 and 8.0 as 8.
        // Locale.US keeps the decimal separator a period whatever the device locale is.
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(10);
        // Keeps a leading zero, so 0.25 is written as 0.25 rather than .25.
        numberFormat.setMinimumIntegerDigits(1);

        StringBuilder builder = new StringBuilder(url);
        // The query string starts here with '?', so the base url must not already carry a query
        // string of its own.
        builder.append("?format=json");

        try {
            builder.append("&lat=")
                .append(URLEncoder.encode(numberFormat.format(location.getLatitude()), "UTF-8"))
                .append("&lon=")
                .append(URLEncoder.encode(numberFormat.format(location.getLongitude()), "UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // new URL throws MalformedURLException if the assembled string is not a valid URL, and
        // that exception is passed on to the caller.
        return new NearbyLocationsRequest(context, new URL(builder.toString()));
    }

    @Override
    protected final boolean requiresAuthentication() {
        return true;
    }

    @Override
    protected final Object parseResponse(HttpResponse response) {
        List<BaseLocation> nearbyLocations;
        try {
            Type type = new LocationListTypeToken().getType();
            nearbyLocations = GsonFactory.getGson().fromJson(response.getBody(), type);
        }
        catch (Exception e) {
            Logger.logError("BaseHttpRequest", "createResponseObject failed: " + e.getMessage());
            nearbyLocations = new ArrayList<>();
        }
        return nearbyLocations;
    }
}
