package app.products

import app.device.ClockHolder
import app.signet.CollectionUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer
import net.belteria.ticketing.blueprint.DocumentType

class AuthorizationJsonTransformer(serializer: KSerializer<Authorization>) : JsonTransformingSerializer<Authorization>(serializer) {

    companion object {
        @JvmField
        val instance = AuthorizationJsonTransformer(Authorization.serializer())
    }

    // Replaces a bare primitive with a default authorization holding one default document type
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // A bare primitive is swapped for a default whose document-type list holds one
        // EntitlementEntry of unknown type.
        if (element is JsonPrimitive) {
            return ClockHolder.clock.encodeToJsonElement(
                Authorization.serializer(),
                Authorization(documentTypes = CollectionUtils.listOf(EntitlementEntry(type = DocumentType.Type.Unknown)))
            )
        }
        // All other input passes through untouched to the normal Authorization decoder.
        return element
    }
}
