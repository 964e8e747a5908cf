package de.rendavia.mticket.common;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

/**
 * Access to the library's kotlinx Json instance for Java and Kotlin callers.
 */
public final class DefaultJsonUtils {

    /**
     * Set once when the class loads; every caller shares this one instance.
     */
    public static final Json json = KoinHolder.getContainer();

    private DefaultJsonUtils() {
    }

    public static Json getJson() {
        return json;
    }

    public static JsonObject stringToKotlinJsonObject(final String jsonString) {
        // Throws if the text is not JSON or if its top level is not an object.
        return JsonElementKt.getJsonObject(json.parseToJsonElement(jsonString));
    }
}
