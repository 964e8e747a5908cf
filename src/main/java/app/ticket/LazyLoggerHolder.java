/*
 * Holds one kotlinx.serialization Json instance, created once at class initialization from
 * Json.Default with ConfigurationAction(0) as the builder.
 */
package app.ticket;

public final class LazyLoggerHolder {
    private static final kotlinx.serialization.json.Json logger = kotlinx.serialization.json.JsonKt.Json(kotlinx.serialization.json.Json.Default, new ConfigurationAction(0));

    public static final kotlinx.serialization.json.Json getLogger() {
        return logger;
    }
}
