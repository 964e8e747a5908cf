/*
 * Builds a GET request that sends a free-text query as the q parameter to a given location URL,
 * and reads the JSON reply as a list of BaseLocation. Parsing failures are logged and yield an
 * empty list.
 */
package de.rendavia.mticket.request.location;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.request.BaseHttpResponse;
import de.rendavia.mticket.request.GetRequest;

import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LocationAutoCompleteRequest extends GetRequest<List<BaseLocation>> {

    public LocationAutoCompleteRequest(final Context context, final URL url) {
        super(context, url);
    }

    public static LocationAutoCompleteRequest create(final Context context, final String originLocationUrl, final String query) throws Exception {
        // The query is URL-encoded in UTF-8, so Köln Hbf is sent as K%C3%B6ln+Hbf. A null query
        // throws NullPointerException, which create lets through along with MalformedURLException.
        URL url = new URL(originLocationUrl + "?format=json&q=" + URLEncoder.encode(query, "UTF-8"));
        return new LocationAutoCompleteRequest(context, url);
    }

    @Override
    protected List<BaseLocation> createResponseObject(final BaseHttpResponse httpResponse) {
        try {
            final Type type = new TypeToken<List<BaseLocation>>() {
            }.getType();
            // Gson returns null for a null or empty body, so callers may receive null as well as
            // the empty fallback list.
            return GsonUtils.getGson().fromJson(httpResponse.getBody(), type);
        } catch (final Exception e) {
            LogCat.e("BaseHttpRequest", "createResponseObject failed: " + e.getMessage());
        }

        return new ArrayList<>();
    }

    @Override
    protected boolean isAuthenticationRequired() {
        return true;
    }
}
