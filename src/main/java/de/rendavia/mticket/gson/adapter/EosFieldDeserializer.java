/*
 * Fills a BaseLayoutField by reflection, copying each JSON member onto the field of the same name.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.model.product.BaseLayoutField;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Custom deserializer for the EosField.
 * 
 * 
 * @deprecated
 */
@Deprecated
public class EosFieldDeserializer implements JsonDeserializer<BaseLayoutField>
{
	@Override
	public BaseLayoutField deserialize(final JsonElement jsonElement, final Type type,
			final JsonDeserializationContext context) throws JsonParseException
	{
		BaseLayoutField response = new BaseLayoutField();
		JsonObject jsonObjects  = jsonElement.getAsJsonObject();
		Class<? extends BaseLayoutField> ressponseClass = response.getClass();
		try {
			for (Map.Entry<String, JsonElement> entry	: jsonObjects.entrySet())
			{
				// getDeclaredField looks only at fields declared on BaseLayoutField itself. An
				// unknown key throws NoSuchFieldException, which the catch turns into a
				// JsonParseException.
				Field f = ressponseClass.getDeclaredField(entry.getKey());
				if(!f.isAccessible()){
					f.setAccessible( true);
				} 

				// A primitive is stored as its string form, so the field must be a String. An
				// object is stored as the raw JSON element. Arrays and nulls leave the field
				// unset.
				if(entry.getValue().isJsonPrimitive())
				{
					f.set(response, entry.getValue().getAsString());
				}
				if(entry.getValue().isJsonObject())
				{
					f.set(response, entry.getValue());
				}
			}
		}
		 catch (Exception e) {
			 throw new JsonParseException(e);
		}
		return response;
	}

}
