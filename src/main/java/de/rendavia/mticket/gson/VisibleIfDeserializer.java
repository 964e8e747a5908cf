package de.rendavia.mticket.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.helper.RegexFormatter;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.content.VisibleIf;
import de.rendavia.mticket.view.viewtypes.content.VisibleIfAlways;
import de.rendavia.mticket.view.viewtypes.content.VisibleIfCondition;
import de.rendavia.mticket.view.viewtypes.content.VisibleIfNever;

import java.lang.reflect.Type;

/**
 * Deserializes visibleIf conditions.
 */
public class VisibleIfDeserializer implements JsonDeserializer<VisibleIf>
{
    /**
     * LogCat tag.
     */
    private static final String TAG = "VisibleIfDeserializer";

    /**
     * Json Field that defines the pattern to match.
     */
    public static final String FIELD_PATTERN = "pattern";

    /**
     * Json Field that defines the field name.
     */
    public static final String FIELD_EQUAL_TO_FIELD = "field";

    /**
     * The ViewType that is contained in dependent condition.
     */
    private ViewType mViewType;

    /**
     * Constructor
     *
     * @param viewType cannot be null.
     */
    public VisibleIfDeserializer(ViewType viewType)
    {
        if (viewType == null)
        {
            throw new IllegalArgumentException("viewType can not be null");
        }

        mViewType = viewType;
    }


    /**
     * Json string deserialization
     *
     * @param json    element to deserialize
     * @param typeOfT class type
     * @param context the context to use for deserialization
     * @return the converted VisibleIf object or null if fields mismatch
     * @throws JsonParseException in case an element can not be parsed.
     */
    @Override
    public VisibleIf deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json.isJsonObject())
        {
            final JsonObject jsonObject = json.getAsJsonObject();

            if (jsonObject.has("type") && jsonObject.get("type").isJsonPrimitive())
            {
                final String type = jsonObject.get("type").getAsString();
                if ("always".equals(type))
                {
                    return new VisibleIfAlways(mViewType);
                } else if ("never".equals(type))
                {
                    return new VisibleIfNever(mViewType);
                } else if ("on_demand".equals(type))
                {
                    // The on_demand instance comes from the view type itself, so this branch may
                    // hand back whatever that call returns, including null.
                    VisibleIf visibleIf = mViewType.getVisibleIfOnDemand();
                    return visibleIf;
                } else if ("condition".equals(type))
                {
                    // A condition without "pattern" or "field" makes get return null, and the call
                    // on it throws, so both keys are required for this type.
                    final String pattern = jsonObject.get(FIELD_PATTERN).getAsString();
                    final String fieldName = jsonObject.get(FIELD_EQUAL_TO_FIELD).getAsString();
                    // The pattern arrives in PHP regex syntax and must be converted before Java
                    // can match it against the named field's value.
                    return new VisibleIfCondition(mViewType, RegexFormatter.createPatternFromPHP(pattern), fieldName);
                } else
                {
                    // Unknown types are only logged; the caller receives null just as for a
                    // non-object or a missing or non-primitive "type".
                    LogCat.e(TAG, "deserialize: unkown type=" + type);
                }
            }
        }

        return null;
    }
}
