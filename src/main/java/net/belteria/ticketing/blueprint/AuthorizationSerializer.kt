/*
 * Rewrites incoming JSON before the generated Authorization serializer decodes it, so a lone
 * primitive becomes a full object; encoding passes through unchanged.
 */
package net.belteria.ticketing.blueprint

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer
import net.belteria.common.util.jsonNonstrict

object AuthorizationSerializer : JsonTransformingSerializer<Authorization>(Authorization.serializer()) {

    override fun transformDeserialize(element: JsonElement): JsonElement {

        return when (element) {
            // A bare primitive stands for an authorization with a single unknown document type
            is JsonPrimitive -> {
                // The primitive's own value is dropped: any string, number, boolean or JSON null
                // yields the same object holding one Unknown document type.
                jsonNonstrict.encodeToJsonElement(
                    Authorization.serializer(),
                    Authorization(documentTypes = listOf(DocumentType(type = DocumentType.Type.Unknown)))
                )
            }
            else -> element
        }
    }
}
