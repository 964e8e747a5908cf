/*
 * Gson deserializer that builds a ProductIdentifier from a JSON object's type, service and id
 * fields. It fills fixed defaults for any field that is missing or not primitive.
 */
package de.rendavia.mticket.gson.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import de.rendavia.mticket.model.product.ProductIdentifier
import java.lang.reflect.Type

class ProductIdentifierDeserializer : JsonDeserializer<ProductIdentifier?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ProductIdentifier? {
        // A JSON null or a non-object such as an array or string yields null rather than an
        // exception.
        if (json == null || !json.isJsonObject) return null

        val root = json.asJsonObject
        val type = if (root.has(KEY_TYPE) && root[KEY_TYPE].isJsonPrimitive) {
            root[KEY_TYPE].asString
        } else null
        val service = if (root.has(KEY_SERVICE) && root[KEY_SERVICE].isJsonPrimitive) {
            root[KEY_SERVICE].asString
        } else null
        val id = if (root.has(KEY_ID) && root[KEY_ID].isJsonPrimitive) {
            // A numeric id becomes its int text, so 42 becomes "42", and a string id is kept as
            // is.
            root.getAsJsonPrimitive(KEY_ID).let { prim ->
                if (prim.isNumber) prim.asInt.toString()
                else prim.asString
            }
        } else null
        // For example {"id": 5} yields type "RenteRo", service "rentero" and id "5", and an empty
        // object gets id "-1".
        return ProductIdentifier(
            type ?: "RenteRo",
            service ?: "rentero",
            id ?: "-1"
        )
    }

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_SERVICE = "service"
        private const val KEY_ID = "id"
    }
}
