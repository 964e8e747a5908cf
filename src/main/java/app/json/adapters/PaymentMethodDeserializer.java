/*
 * Chooses the payment-method configuration class from the object's "id" string. "mobile_pay" maps
 * to MobilePayConfig, "google_pay" to GooglePayConfig, and every other id to AppIdentity; each is
 * then mapped by the context.
 */
package app.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import app.payment2.AppIdentity;
import app.payment2.GooglePayConfig;
import app.payment2.MobilePayConfig;

import java.lang.reflect.Type;

public class PaymentMethodDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        if (jsonNode instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonNode;
            if (jsonObject.has("id") && jsonObject.get("id") instanceof JsonPrimitive) {
                String id = jsonObject.get("id").getAsString();
                if (id.equals("mobile_pay"))
                    return context.deserialize(jsonNode, MobilePayConfig.class);
                else if (id.equals("google_pay"))
                    return context.deserialize(jsonNode, GooglePayConfig.class);
                else {
                    // This fallback takes every id string except the two named ones, so an unknown
                    // id still deserializes, as AppIdentity.
                    return context.deserialize(jsonNode, AppIdentity.class);
                }
            }
        }
        // Only non-objects and objects without a primitive "id" end up returning null.
        return null;
    }
}
