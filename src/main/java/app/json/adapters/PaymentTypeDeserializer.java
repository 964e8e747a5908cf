/*
 * Selects the payment initialisation parameters from the object's "type" string, using exact,
 * case-sensitive matches. "MobilePay" gives InitParametersMobilePay and "GooglePay" gives
 * InitParametersGooglePay, and the context fills each one.
 */
package app.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import app.payment2.InitParametersGooglePay;
import app.payment2.InitParametersMobilePay;

import java.lang.reflect.Type;

public class PaymentTypeDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        if (jsonNode instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonNode;
            if (jsonObject.has("type") && jsonObject.get("type") instanceof JsonPrimitive) {
                String type_name = jsonObject.get("type").getAsString();
                if (type_name.equals("MobilePay"))
                    return context.deserialize(jsonNode, InitParametersMobilePay.class);
                else if (type_name.equals("GooglePay"))
                    return context.deserialize(jsonNode, InitParametersGooglePay.class);
            }
        }
        // Every other case returns null: names in a different case such as "mobilepay", any other
        // name, a missing or non-primitive "type", and a non-object node.
        return null;
    }
}
