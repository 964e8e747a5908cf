/*
 * Builds a ProductIdentifier from an object's "type", "service" and "id" fields, reading each one
 * only when it is present as a primitive. Missing fields fall back to fixed defaults, so any JSON
 * object yields an identifier, while non-objects yield null.
 */
package app.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.model.product.ProductIdentifier;

import java.lang.reflect.Type;

/**
 * Represents de-serializer which creates an identifier object from its type, service and id,
 * using default values for missing ones.
 */
public final class ServiceIdentifierDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        String serviceType = null;
        String serviceIdentifier = null;
        String serviceName = null;
        ProductIdentifier ret = null;

        if (jsonNode != null && jsonNode instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonNode;
            if (jsonObject.has("type") && jsonObject.get("type") instanceof JsonPrimitive) {
                serviceType = jsonObject.get("type").getAsString();
            }
            if (jsonObject.has("service") && jsonObject.get("service") instanceof JsonPrimitive) {
                serviceName = jsonObject.get("service").getAsString();
            }
            if (jsonObject.has("id") && jsonObject.get("id") instanceof JsonPrimitive) {
                JsonPrimitive node = jsonObject.getAsJsonPrimitive("id");
                // Numeric ids are read as a long and turned back into text. For example, 42 and
                // 42.0 both become "42".
                if (node.isNumber()) {
                    long longId = node.getAsLong();
                    serviceIdentifier = String.valueOf(longId);
                } else {
                    // String ids are taken as they stand, for example "A-17" stays "A-17". A
                    // boolean id becomes its text, such as "true".
                    serviceIdentifier = node.getAsString();
                }
            }
            // Defaults apply to each field independently. An empty object {} gives type "RenteRo",
            // service "rentero" and id "-1".
            if (null == serviceType) {
                serviceType = "RenteRo";
            }
            if (null == serviceName) {
                serviceName = "rentero";
            }
            if (null == serviceIdentifier) {
                serviceIdentifier = "-1";
            }
            // The constructor takes its arguments in the order type, service name, then id.
            ret = new ProductIdentifier(serviceType, serviceName, serviceIdentifier);
        }

        return ret;
    }
}
