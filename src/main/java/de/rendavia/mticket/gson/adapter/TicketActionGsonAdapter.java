/*
 * Converts TicketAction values to and from JSON by dispatching on their concrete type.
 * Serialization picks between the internal and external subclasses with instanceof, and
 * deserialization picks between them by the string in the "action" field, handing the actual field
 * mapping to the Gson context. Anything that fits neither subclass becomes JsonNull on the way out
 * and null on the way in.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.rendavia.mticket.model.ticket.action.TicketAction;
import de.rendavia.mticket.model.ticket.action.TicketActionExternal;
import de.rendavia.mticket.model.ticket.action.TicketActionInternal;

import java.lang.reflect.Type;

public class TicketActionGsonAdapter implements JsonSerializer<TicketAction>, JsonDeserializer<TicketAction>
{
	private static final String TAG = "TicketActionGsonAdapter";
	/**
	 * JSON key whose value decides which subclass deserialize builds.
	 */
	private static final String ACTION_IDENTIFIER = "action";

	@Override
	public JsonElement serialize(TicketAction src, Type typeOfSrc, JsonSerializationContext context)
	{
		// A null src fails both instanceof checks and ends at JsonNull.
		if (src instanceof TicketActionInternal)
		{
			// Passing the concrete subclass as the type makes the context serialize that
			// subclass's own fields instead of resolving by the declared TicketAction type.
			return context.serialize((TicketActionInternal) src, TicketActionInternal.class);
		}
		else if (src instanceof TicketActionExternal)
		{
			return context.serialize((TicketActionExternal) src, TicketActionExternal.class);
		}

		return JsonNull.INSTANCE;
	}

	@Override
	public TicketAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
	{
		if (json.isJsonObject())
		{
			JsonObject jsonObject = json.getAsJsonObject();
			if (jsonObject.has(ACTION_IDENTIFIER))
			{
				JsonElement actionFieldFieldObject = jsonObject.get(ACTION_IDENTIFIER);
				if (actionFieldFieldObject.isJsonPrimitive())
				{
					String actionFieldStr = actionFieldFieldObject.getAsString();

					// Three internal product action names map to TicketActionInternal; for example
					// "PRODUCT_EXTERNAL_REBUY" misses here and matches the next branch instead.
					if (actionFieldStr.equals("PRODUCT_RENTERO_REBUY")                   ||
						actionFieldStr.equals("PRODUCT_RENTERO_CREATE_FAVORITE")         ||
						actionFieldStr.equals("PRODUCT_RENTERO_PERSONAL_TOPSELLER"))
					{
						return context.deserialize(json, TicketActionInternal.class);
					}
					else if (actionFieldStr.equals("PRODUCT_EXTERNAL_REBUY")                 ||
							 actionFieldStr.equals("PRODUCT_EXTERNAL_CREATE_FAVORITE")       ||
							 actionFieldStr.equals("PRODUCT_EXTERNAL_PERSONAL_TOPSELLER"))
					{
						return context.deserialize(json, TicketActionExternal.class);
					}
				}
			}
		}

		// Reached for non-objects, a missing or non-primitive "action", or any action name not
		// listed above.
		return null;
	}
}
