/*
 * Picks the concrete PaymentApp subtype from the string "id" field and lets the Gson context build
 * it. Unknown ids still give a plain PaymentApp, while input that is not an object or lacks a
 * primitive "id" gives null.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.model.payment.app.AppMobilePay;
import de.rendavia.mticket.model.payment.app.GooglePayApp;
import de.rendavia.mticket.model.payment.app.PaymentApp;

import java.lang.reflect.Type;

public class AppDeserializer implements JsonDeserializer<PaymentApp>
{
    @Override
    public PaymentApp deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context)
            throws JsonParseException
    {

        if (json.isJsonObject())
        {
            final JsonObject paymentApp = json.getAsJsonObject();

            // A numeric id also passes this check, because getAsString turns 5 into "5", and it
            // then lands in the generic branch.
            if (paymentApp.has("id") && paymentApp.get("id").isJsonPrimitive())
            {
                final String id = paymentApp.get("id").getAsString();

                if (id.equals("mobile_pay"))
                {
                    return context.deserialize(json, AppMobilePay.class);
                }
                else if (id.equals("google_pay"))
                {
                    return context.deserialize(json, GooglePayApp.class);
                }
                else
                {
                    // Built with a fresh Gson, so no registered adapters apply and the call is not
                    // routed back through this deserializer.
                    return new Gson().fromJson(json, PaymentApp.class);
                }
            }
        }

        return null;
    }
}
