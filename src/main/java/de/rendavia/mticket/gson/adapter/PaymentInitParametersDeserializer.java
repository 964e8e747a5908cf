/*
 * Maps the string "type" field of payment init parameters to the matching InitParameters subtype
 * and lets the Gson context fill it. Any other input yields null.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.model.payment.app.InitParameters;
import de.rendavia.mticket.model.payment.app.InitParametersGooglePay;
import de.rendavia.mticket.model.payment.app.InitParametersMobilePay;

import java.lang.reflect.Type;

public class PaymentInitParametersDeserializer implements JsonDeserializer<InitParameters>
{
    private static final String TAG = "PaymentInitParametersDeserializer";

    @Override
    public InitParameters deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context) throws JsonParseException
    {
        if (json.isJsonObject())
        {
            final JsonObject initParameters = json.getAsJsonObject();

            // An element that is not an object, or a "type" that is missing or not primitive,
            // skips the lookup entirely.
            if (initParameters.has("type") && initParameters.get("type").isJsonPrimitive())
            {
                final String type = initParameters.get("type").getAsString();

                // Matching is exact and case-sensitive on camel-cased names, so "MobilePay"
                // matches. "mobile_pay" or "mobilepay" do not match and fall through to the null
                // return.
                if (type.equals("MobilePay"))
                {
                    return context.deserialize(json, InitParametersMobilePay.class);
                }
                else if (type.equals("GooglePay"))
                {
                    return context.deserialize(json, InitParametersGooglePay.class);
                }
            }
        }

        return null;
    }

}
