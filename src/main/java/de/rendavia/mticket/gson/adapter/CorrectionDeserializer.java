/*
 * Chooses the Correction subtype from the string "type" field and hands the same JSON to the Gson
 * context for that class. Any other input gives null.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.model.price.Correction;
import de.rendavia.mticket.model.price.DateCorrection;
import de.rendavia.mticket.model.price.SubProductCorrection;

import java.lang.reflect.Type;

public class CorrectionDeserializer implements JsonDeserializer<Correction> {

    /**
     * These keys are package-private so other code in this package can use the same values.
     * Matching is exact and case-sensitive, so "Date" is not recognized.
     */
    static final String KEY_TYPE_DATE = "date";
    static final String KEY_TYPE_SUBPRODUCT = "subproduct";
    private static final String KEY_TYPE = "type";

    @Override
    public Correction deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context) throws JsonParseException
    {
        if (json.isJsonObject())
        {
            final JsonObject jsonObject = json.getAsJsonObject();

            // Input that is not an object, a missing "type", or a "type" holding an object or
            // array skips both branches and falls through to the null return.
            if (jsonObject.has(KEY_TYPE) && jsonObject.get(KEY_TYPE).isJsonPrimitive())
            {
                final String correctionType = jsonObject.get(KEY_TYPE).getAsString();

                if (KEY_TYPE_DATE.equals(correctionType))
                {
                    return context.deserialize(json, DateCorrection.class);
                }
                else if (KEY_TYPE_SUBPRODUCT.equals(correctionType))
                {
                    return context.deserialize(json, SubProductCorrection.class);
                }
            }
        }

        return null;
    }
}
