/*
 * Presents a Gson JsonObject as a Map<String, Object> that reads and writes straight through to
 * the wrapped object. Values are converted on the way in by toJsonElement and on the way out by
 * fromJsonElement, so callers see Booleans, Strings, Numbers, ArrayLists and nested wrappers
 * rather than JsonElements. entrySet, keySet and values build new collections on every call, so
 * they never show later changes, and adding to them never reaches the JSON.
 */
package de.rendavia.ticketkauf.helper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wrapper that can wrap JsonObject jsonObject as {@link Map}
 * 
 * 
 */
public class JsonObjectMapWrapper implements Map<String, Object>
{

	/**
	 * The wrapped object, shared with whoever created this wrapper; every read and write of the
	 * map goes to it.
	 */
	private JsonObject mObj;

	/**
	 * 
	 * @param jsonObject
	 *            create wrapper for JsonObject jsonObject
	 */
	public JsonObjectMapWrapper(JsonObject jsonObject)
	{
		this.mObj = jsonObject;
	}

	@Override
	public boolean containsKey(Object key)
	{
		// Keys are matched by their toString form, so a null key throws NullPointerException.
		return mObj.has(key.toString());
	}

	@Override
	public Set<java.util.Map.Entry<String, Object>> entrySet()
	{
		// Builds a new set of WrappedEntry objects on each call; adding elements to it or removing
		// them leaves mObj unchanged.
		return new JsonSetWrapper(mObj.entrySet());
	}

	@Override
	public boolean containsValue(Object value)
	{
		for (java.util.Map.Entry<String, Object> entr : entrySet())
		{
			// A null value comes from a JSON null and matches only a null argument.
			Object entrValue = entr.getValue();
			if (entrValue == null ? value == null : entrValue.equals(value))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void clear()
	{
		// keySet returns a separate HashSet, so removing members from mObj inside this loop does
		// not disturb the iteration.
		for (String key : keySet())
		{
			mObj.remove(key);
		}
	}

	@Override
	public Object get(Object key)
	{
		if (containsKey(key))
		{
			// A nested object comes back as a new wrapper over the same JsonObject, so changes
			// made through it reach this object.
			JsonElement jsonElement = mObj.get(key.toString());
			return fromJsonElement (jsonElement);
		}
		return null;
	}

	@Override
	public boolean isEmpty()
	{
		return size() == 0;
	}

	@Override
	public Set<String> keySet()
	{
		HashSet<String> hs = new HashSet<String>();
		for (java.util.Map.Entry<String, Object> entry : entrySet())
		{
			hs.add(entry.getKey());
		}
		return hs;
	}

	@Override
	public Object put(String key, Object value)
	{
		// A value of a type that toJsonElement does not handle is converted to null before it is
		// added.
		mObj.add(key, toJsonElement(value));
		return value;
	}

	@Override
	public void putAll(Map<? extends String, ? extends Object> map)
	{
		for (java.util.Map.Entry<? extends String, ? extends Object> entry : map.entrySet())
		{
			put(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public Object remove(Object key)
	{
		// Returns the removed JsonElement as Gson stores it, not the converted value that get
		// would give.
		return mObj.remove(key.toString());
	}

	@Override
	public int size()
	{
		return mObj.entrySet().size();
	}

	@Override
	public Collection<Object> values()
	{
		LinkedList<Object> vals = new LinkedList<Object>();
		for (java.util.Map.Entry<String, Object> entry : entrySet())
		{
			vals.add(entry.getValue());
		}
		return vals;
	}

	/**
	 * JsonSet wrapper
	 * 
	 */
	public static class JsonSetWrapper extends HashSet<Map.Entry<String, Object>>
	{

		private static final long serialVersionUID = 3320734207899273327L;

		public JsonSetWrapper(Collection<Entry<String, JsonElement>> entrySet)
		{
			super();
			set(entrySet);
		}

		public void set(Collection<Entry<String, JsonElement>> entrySet)
		{
			clear();
			for (Entry<String, JsonElement> e : entrySet)
			{
				// Each entry is wrapped rather than copied, so its value is converted only when it
				// is read.
				add(new WrappedEntry(e));
			}
		}

	}

	/**
	 * entry wrapper
	 * 
	 */
	static class WrappedEntry implements Map.Entry<String, Object>
	{

		private final Map.Entry<String, JsonElement> mInternalEntry;

		public WrappedEntry(Map.Entry<String, JsonElement> internalEntry)
		{
			this.mInternalEntry = internalEntry;
		}

		@Override
		public String getKey()
		{
			return mInternalEntry.getKey();
		}

		@Override
		public Object getValue()
		{
			return fromJsonElement(mInternalEntry.getValue());
		}

		@Override
		public Object setValue(Object value)
		{
			// The new value goes through toJsonElement and is stored in the wrapped entry; the old
			// value is returned as a JsonElement.
			return mInternalEntry.setValue(JsonObjectMapWrapper.toJsonElement(value));
		}

	}

	/**
	 * Try to cast json primitive object to that primitive object encoded
	 * 
	 * @param json
	 * @return
	 */
	private static JsonElement toJsonElement(Object json)
	{
		// Number, Boolean and Character become JsonPrimitive. String, List and Map are handled in
		// the else branch, where lists and maps are converted element by element.
		if (json instanceof Number || json instanceof Boolean || json instanceof Character)
		{
			if (json instanceof Number)
			{
				return new JsonPrimitive((Number) json);
			}

			if (json instanceof Boolean)
			{
				return new JsonPrimitive((Boolean) json);
			}

			if (json instanceof Character)
			{
				return new JsonPrimitive((Character) json);
			}

		}

		else
		{
			if (json instanceof String)
			{
				return new JsonPrimitive((String) json);
			}
			if (json instanceof List<?>)
			{
				JsonArray jarr = new JsonArray();
				for (Object item : (List) json)
				{
					jarr.add(toJsonElement(item));
				}
				return jarr;
			}
			if (json instanceof Map<?, ?>)
			{
				JsonObject jobj = new JsonObject();
				for (Map.Entry<?, Object> me : ((Map<?, Object>) json).entrySet())
				{
					// Map keys are stored by their toString form, e.g. an Integer key 5 becomes
					// the member name "5".
					jobj.add(me.getKey().toString(), toJsonElement(me.getValue()));
				}
				return jobj;
			}

		}

		// Reached for null and for any other type, such as arrays or Sets, so these all yield
		// null.
		return null;
	}

	/**
	 * Convert JsonElement into primitive or map of fitting type
	 * 
	 * @param e
	 *            JsonElement to convert
	 * @return primitive data type or map only objects
	 */
	private static Object fromJsonElement(JsonElement e)
	{
		Object value = null;
		// A JSON null matches no branch and yields null, so get returns null both for a null
		// member and for a missing key.
		if (e.isJsonPrimitive())
		{
			JsonPrimitive jp = e.getAsJsonPrimitive();

			if (jp.isBoolean())
			{
				value = jp.getAsBoolean();
			}
			else if (jp.isString())
			{
				value = jp.getAsString();
			}
			else if (jp.isNumber())
			{
				value = jp.getAsNumber();
			}
		}
		else if (e.isJsonObject())
		{
			value = new JsonObjectMapWrapper(e.getAsJsonObject());
		}
		else if (e.isJsonArray())
		{
			// An array becomes an ArrayList converted item by item, e.g. [1,"x",{}] gives a
			// Number, the String "x" and an empty wrapper.
			value = new ArrayList();
			for (JsonElement ele : e.getAsJsonArray())
			{
				((ArrayList) value).add(fromJsonElement(ele));
			}
		}
		return value;
	}
	
	

	@Override
	public String toString()
	{
		return mObj.toString();
	}

}
