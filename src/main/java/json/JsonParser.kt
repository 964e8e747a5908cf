package json

import kotlinx.serialization.json.JsonElement

/**
 * Converts kotlinx.serialization JSON trees into Gson trees.
 */
object JsonParser {

    /**
     * This goes through JSON text, so the Gson tree shares nothing with the input tree.
     */
    @JvmStatic
    fun toGson(element: JsonElement): com.google.gson.JsonElement =
        com.google.gson.JsonParser.parseString(element.toString())
}
