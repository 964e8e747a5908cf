package de.rendavia.mticket.helper;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.di.product.MainComponentLocator;
import auth2.Authorization;
import auth2.AuthorizationHeader;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class JWTHelper {

    private static final String TAG = "JWTHelper";

    /**
     * The JWT "exp" claim is in seconds since the epoch and is multiplied by this to get
     * milliseconds.
     */
    private static final long SECONDS_TO_MILLIS_MULTIPLIER = 1000L;
    /**
     * 14 × 24 × 60 × 60 × 1000 = 1,209,600,000.
     */
    private static final long FOURTEEN_DAYS_IN_MILLIS = 1_209_600_000L;
    private static final String KEY_EXPIRATION_TIME = "exp";

    public static final String AUTHORIZATION_TYPE_JWT = "RenteRo";

    private JWTHelper() {
        // private constructor
    }

    /**
     * Calculate the JWT payload
     * Only make the payload readable, but don't check anything on base of the payload!
     *
     * @param jwtString the parts of the split JWT
     * @return a String of JWT payload
     */
    private static String getPayloadJSON(final String[] jwtString) {
        // Index 1 is the payload segment; a token with fewer than two parts throws
        // ArrayIndexOutOfBoundsException. The signature is never checked.
        return newStringUTF8(Base64.decode(jwtString[1], 0));
    }

    /**
     * Split the token into its parts. A token ending with an empty signature still yields three elements.
     *
     * @param jwtString the JWT token as one String
     * @return array with the token parts
     */
    private static String[] splitToken(final String jwtString) {
        String[] s = jwtString.split("\\.");
        // String.split drops trailing empty strings, so "a.b." would give two parts; a third empty
        // part is restored here.
        if (s.length == 2 && jwtString.endsWith(".")) {
            s = new String[]{s[0], s[1], ""};
        }

        return s;
    }


    /**
     * Add an "newStringUTF8" method because of there the Base64 "decode()" method of the browser uses the UTF-8.
     *
     * @param bytes in bytes
     * @return new String in UTF-8 char sequence
     */
    private static String newStringUTF8(final byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }


    /**
     * Check if expiration time in JWT is longer then the given time period in advance
     *
     * @param currentTime    current time in milliseconds
     * @param expectedPeriod period in milliseconds the JWT must still be valid after the current time
     * @param token          the JWT in encoded form
     * @return true if the JWT expires later than the current time plus the period
     */
    public static boolean isJWTLongerValidThanPeriod(
            final long currentTime,
            final long expectedPeriod,
            final String token) {

        String payloadJSON = getPayloadJSON(splitToken(token));

        if (payloadJSON == null) {
            return false;
        }

        // A payload that is not valid JSON makes Gson throw; the exception is passed on to the
        // caller.
        JsonObject jsonObject = new Gson().fromJson(payloadJSON, JsonObject.class);

        if (jsonObject.has(KEY_EXPIRATION_TIME)) {
            final JsonElement expirationElement = jsonObject.get(KEY_EXPIRATION_TIME);
            if (expirationElement.isJsonPrimitive()) {
                final JsonPrimitive expirationPrimitive = expirationElement.getAsJsonPrimitive();
                if (expirationPrimitive.isNumber()) {
                    final long expiration = expirationPrimitive.getAsLong();
                    final Date expirationDate = new Date(expiration * SECONDS_TO_MILLIS_MULTIPLIER);
                    final Date futureExpirationDate = new Date(expirationDate.getTime() - expectedPeriod);
                    // True only if exp minus the period is strictly after currentTime; for example
                    // exp 1,000,000 s gives 1,000,000,000 ms, and minus 14 days that is valid only
                    // for currentTime before -209,600,000. A missing or non-numeric exp yields
                    // false.
                    return futureExpirationDate.after(new Date(currentTime));
                }
            }
        }

        return false;
    }


    /**
     * Get a value decoded from the JWT.
     *
     * @param token    the JWT in encoded form.
     * @param valueKey the key of the value to read.
     * @return the value for the key or null.
     */
    public static String getDecodedValue(final String token, final String valueKey) {

        String payloadJSON = getPayloadJSON(splitToken(token.replace('-', '+').replace('_', '/')));

        JsonObject jsonObject = new Gson().fromJson(payloadJSON, JsonObject.class);
        if (jsonObject.has(valueKey)) {
            final JsonElement valueElement = jsonObject.get(valueKey);
            // getAsJsonPrimitive throws when the value is an object or array.
            final JsonPrimitive expirationPrimitive = valueElement.getAsJsonPrimitive();
            if (expirationPrimitive.isString()) {
                return expirationPrimitive.getAsString();
            }
        }
        return null;
    }


    /**
     * Check if the JWT is valid for at least 14 more days
     *
     * @param jwt JWT token as String
     * @return true if token is valid for at least 14 more days
     */
    public static boolean isJWT14DaysValid(final String jwt, final long currentTime) {
        if (jwt != null) {
            return isJWTLongerValidThanPeriod(currentTime, FOURTEEN_DAYS_IN_MILLIS, jwt);
        }
        return false;
    }


    /**
     * Check if the all JWTs within a session is valid for 2 weeks
     *
     * @param context the context in which the JWT exists.
     * @return true if session-JWT exist and is valid
     */
    public static boolean isJWTLongLasting(final Context context) {
        final List<Authorization> authorizations =
                MainComponentLocator.getMainComponent(context).getSession().getAuthorization();

        final AtomicBoolean flagLongLasting = new AtomicBoolean(true);
        // No authorizations at all counts as not long-lasting; otherwise non-JWT entries are
        // ignored, so a list without JWTs yields true.
        if (authorizations.isEmpty()) {
            return false;
        }

        // Network time is used rather than the device clock, so a wrong device clock does not
        // affect expiry.
        final long networkTime = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils().getNetworkTime();

        //CHECKSTYLE IGNORE ForbidLambda FOR NEXT 1 LINE
        authorizations.forEach(authorization -> {
            final AuthorizationHeader header = authorization.getHeader();

            if (AUTHORIZATION_TYPE_JWT.equals(header.getType())) {
                final String jwtToken = header.getValue();
                if (!isJWT14DaysValid(jwtToken, networkTime)) {
                    flagLongLasting.set(false);
                }
            }
        });

        return flagLongLasting.get();
    }
}
