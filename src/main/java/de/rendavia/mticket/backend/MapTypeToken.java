/*
 * Gson type token that captures the generic type Map<String, Object> for deserializing JSON
 * objects into maps.
 */
package de.rendavia.mticket.backend;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, Object>>
{
}
