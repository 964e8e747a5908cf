/*
 * Picks the concrete TicketHeaderAnimationParams subclass from the "type" field of a JSON object:
 * "linear" and "circular" each map to their own class, which the Gson context then fills. Any
 * other input yields null rather than an exception.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.model.ticket.TicketHeaderAnimationParams;
import de.rendavia.mticket.model.ticket.TicketHeaderAnimationParamsCircular;
import de.rendavia.mticket.model.ticket.TicketHeaderAnimationParamsLinear;

import java.lang.reflect.Type;

public class TicketHeaderAnimationParamsDeserializer implements JsonDeserializer<TicketHeaderAnimationParams>
{
	@Override
	public TicketHeaderAnimationParams deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		if (json.isJsonObject())
		{
			JsonObject jsonObject = json.getAsJsonObject();
			if (jsonObject.has("type"))
			{
				JsonElement typeFieldObject = jsonObject.get("type");
				// getAsString also accepts numbers and booleans, so "type": 1 becomes "1" and
				// falls through to the null at the end.
				if (typeFieldObject.isJsonPrimitive())
				{
					String typeStr = typeFieldObject.getAsString();

					if (typeStr.equals("linear"))
					{
						return context.deserialize(json, TicketHeaderAnimationParamsLinear.class);
					}
					else if (typeStr.equals("circular"))
					{
						return context.deserialize(json, TicketHeaderAnimationParamsCircular.class);
					}
				}
			}
		}

		return null;
	}
}
