/*
 * Builds a GET request that sends a device position as lat and lon query parameters to a given
 * location URL, and parses the JSON reply as a list of BaseLocation. The static create method
 * formats the coordinates and assembles the URL. createResponseObject catches every exception and
 * falls back to an empty list.
 */
package de.rendavia.mticket.request.location;

import android.content.Context;
import android.location.Location;

import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.request.BaseHttpResponse;
import de.rendavia.mticket.request.GetRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoLocationRequest extends GetRequest<List<BaseLocation>> {

    public GeoLocationRequest(final Context context, final URL url) {
        super(context, url);
    }

    public static GeoLocationRequest create(final Context context, final String originLocationUrl, final Location location) throws MalformedURLException {

        // Locale.US forces a dot as the decimal separator, so a device set to German still sends
        // 52.52 rather than 52,52.
        NumberFormat numberFormat = DecimalFormat.getInstance(Locale.US);
        numberFormat.setMinimumFractionDigits(0);
        // Up to ten fraction digits are kept and none are required, so 52.520008 stays 52.520008
        // and 7.0 becomes 7.
        numberFormat.setMaximumFractionDigits(10);
        numberFormat.setMinimumIntegerDigits(1);

        StringBuilder builder = new StringBuilder(originLocationUrl);
        builder.append("?format=json");
        try {
            // URLEncoder leaves the minus sign and dot unchanged, so a southern latitude is sent
            // as, for example, &lat=-33.8688.
            builder.append("&lat=").append(URLEncoder.encode(numberFormat.format(location.getLatitude()), "UTF-8"));
            builder.append("&lon=").append(URLEncoder.encode(numberFormat.format(location.getLongitude()), "UTF-8"));
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A malformed base URL makes new URL throw MalformedURLException, which create passes on
        // to its caller.
        return new GeoLocationRequest(context, new URL(builder.toString()));
    }

    @Override
    protected List<BaseLocation> createResponseObject(final BaseHttpResponse httpResponse) {
        try {
            // The anonymous TypeToken subclass captures the generic List<BaseLocation> type, which
            // a plain class literal cannot express.
            final Type type = new TypeToken<List<BaseLocation>>() {
            }.getType();
            return GsonUtils.getGson().fromJson(httpResponse.getBody(), type);
        } catch (final Exception e) {
            LogCat.e("BaseHttpRequest", "createResponseObject failed: " + e.getMessage());
        }

        // Only thrown failures reach this line. A null or empty body instead makes Gson return
        // null from inside the try block.
        return new ArrayList<>();
    }

    @Override
    protected boolean isAuthenticationRequired() {
        return true;
    }
}
