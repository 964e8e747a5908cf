/*
 * Builds one shared, pretty-printing Gson with custom serializers for manifest content, action
 * targets and locations, and returns it from getGson. It also has helpers that reduce an activity,
 * a context or any object to a small JSON object holding only its runtime class name.
 */
package app.gson;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import app.manifest.dialog.ActionTarget;
import app.manifest.dialog.ManifestContent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public final class GsonProvider {
    /**
     * Created once when the class loads, so every getGson call returns this same instance.
     */
    private static final Gson gson = factory();

    private static Gson factory() {
        final GsonBuilder codecBuilder = new GsonBuilder();
        codecBuilder.registerTypeAdapter(ManifestContent.class, new ProductSerializer());
        codecBuilder.registerTypeAdapter(ActionTarget.class, new NotificationSerializer());
        codecBuilder.registerTypeAdapter(Location.class, new LocationSerializer());
        codecBuilder.setPrettyPrinting();
        return codecBuilder.create();
    }

    public static Gson getGson() {
        return gson;
    }

    public static JsonObject activityInfo(Activity activity) {
        JsonObject objectNode = new JsonObject();
        // A null activity gives the string "null" as the value, not a JSON null. The context
        // helper below does the same.
        objectNode.addProperty("activity", activity == null ? "null" : activity.getClass().getName());
        return objectNode;
    }

    public static JsonObject contextInfo(Context context) {
        JsonObject objectNode = new JsonObject();
        objectNode.addProperty("context", context == null ? "null" : context.getClass().getName());
        return objectNode;
    }

    public static JsonElement objectInfo(Object o) {
        // Unlike the two helpers above, a null object gives JsonNull instead of an object.
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject objectNode = new JsonObject();
        objectNode.addProperty("--class--", o.getClass().getName());
        return objectNode;
    }
}
