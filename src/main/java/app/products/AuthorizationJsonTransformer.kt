package app.products

import app.device.ClockHolder
import app.signet.CollectionUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer
import xc.C_2

class AuthorizationJsonTransformer(serializer: KSerializer<Authorization>) : JsonTransformingSerializer<Authorization>(serializer) {

    companion object {
        @JvmField
        val instance = AuthorizationJsonTransformer(Authorization.serializer())
    }

    // Replaces elements of this kind with a default authorization holding one default document type
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // Any element of this type is swapped for a default whose document-type list holds one
        // EntitlementEntry with all defaults.
        if (element is C_2) {
            return ClockHolder.clock.encodeToJsonElement(
                Authorization.serializer(),
                Authorization(documentTypes = CollectionUtils.listOf(EntitlementEntry()))
            )
        }
        // All other input passes through untouched to the normal Authorization decoder.
        return element
    }
}
