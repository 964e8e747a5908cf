/*
 * Gson deserializer that turns a visibility JSON object into a rule bound to the field given at
 * construction. The object's "type" string picks the rule: always and never build fixed rules,
 * on_demand asks the field for its own rule, and condition builds a ConditionalVisibleRule from a
 * field name and a pattern compiled by ViewUtils.compilePhpRegex. Input that is not an object with
 * a primitive "type" yields null, and so does an unrecognised type, which is also logged.
 */
package app.json3;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.common.Logger;

import java.lang.reflect.Type;

import app.product.ui.BaseField;

import ui.support.ViewUtils;

import visibility.AlwaysVisibleRule;
import visibility.ConditionalVisibleRule;
import visibility.NeverVisibleRule;

public final class VisibleIfDeserializer implements JsonDeserializer {

    /**
     * The field every produced rule is attached to; the constructor rejects null, so deserialize
     * uses it without checks.
     */
    private BaseField viewType;

    public VisibleIfDeserializer(BaseField viewType) {
        if (viewType == null) {
            throw new IllegalArgumentException("viewType can not be null");
        }
        this.viewType = viewType;
    }

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        if (json instanceof JsonObject) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("type")
                    && jsonObject.get("type") instanceof JsonPrimitive) {
                String conditionType = jsonObject.get("type").getAsString();
                if ("always".equals(conditionType)) {
                    return new AlwaysVisibleRule(viewType);
                } else if ("never".equals(conditionType)) {
                    return new NeverVisibleRule(viewType);
                } else if ("on_demand".equals(conditionType)) {
                    return viewType.createVisibilityRule();
                } else if ("condition".equals(conditionType)) {
                    // This type needs both "pattern" and "field" entries, and the pattern is
                    // compiled once, when the JSON is read.
                    String pattern = jsonObject.get("pattern").getAsString();
                    String fieldName = jsonObject.get("field").getAsString();
                    return new ConditionalVisibleRule(fieldName, ViewUtils.compilePhpRegex(pattern), viewType);
                } else {
                    Logger.logError("VisibleIfDeserializer", "deserialize: unkown type=" + conditionType);
                }
            }
        }

        return null;
    }
}
