/*
 * Gives the invocation logging code one shared Gson and helpers that build small JsonObject
 * records. The Gson has serializers for the shop product data, shop location and android Location
 * types. The helpers record class names and success or result values, so callers describe
 * arguments and outcomes without serializing whole objects.
 */
package de.rendavia.mticket.fragment.debug.invocation;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import de.rendavia.mticket.RenteRoMobileShopLocation;
import de.rendavia.mticket.RenteRoMobileShopProductData;

public class InvocationGson {
    /**
     * Created once when the class loads, and returned by getGson to every caller.
     */
    private static final Gson sGson = createGson();

    private InvocationGson() {
    }

    private static Gson createGson() {
        // Disabling HTML escaping keeps characters such as < > & and = literal in the logged JSON
        // instead of turning them into unicode escapes.
        return new GsonBuilder()
                .registerTypeAdapter(RenteRoMobileShopProductData.class, new RenteRoMobileShopProductDataTypeAdapter())
                .registerTypeAdapter(RenteRoMobileShopLocation.class, new RenteRoMobileShopLocationTypeAdapter())
                .registerTypeAdapter(Location.class, new LocationTypeAdapter())
                .disableHtmlEscaping()
                .create();
    }

    /**
     * Null is stored as the string "null". newObjectInfo instead returns a JSON null, so the two
     * helpers differ on missing values.
     */
    public static void addClass(JsonObject jobj, String name, @Nullable Object value) {
        jobj.addProperty(name, value == null ? "null" : value.getClass().getName());
    }

    public static JsonObject newContextArgs(Context context) {
        final JsonObject jobj = new JsonObject();
        addClass(jobj, "context", context);
        return jobj;
    }

    public static JsonObject newActivityArgs(Activity activity) {
        final JsonObject jobj = new JsonObject();
        addClass(jobj, "activity", activity);
        return jobj;
    }

    public static JsonObject newResult(boolean success) {
        final JsonObject jobj = new JsonObject();
        jobj.addProperty("success", success);
        return jobj;
    }

    /**
     * Extends newResult. For example, newActivityResult(true, -1) yields
     * {"success":true,"result":-1}.
     */
    public static JsonObject newActivityResult(boolean success, int result) {
        final JsonObject jobj = newResult(success);
        jobj.addProperty("result", result);
        return jobj;
    }

    /**
     * A non-null value becomes an object holding only its runtime class name under the key
     * "--class--". None of its fields are serialized.
     */
    public static JsonElement newObjectInfo(@Nullable final Object o) {
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        final JsonObject jobj = new JsonObject();
        jobj.addProperty("--class--", o.getClass().getName());
        return jobj;
    }

    public static Gson getGson() {
        return sGson;
    }
}
