/*
 * Builds the VRR-specific custom properties for a parent product blueprint and hands the tariff
 * validators on to ProductListGenerator. Only the IsRelevantForContext option is copied, and only
 * when it is present and true.
 */
package net.belteria.ticketing.blueprint

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import app.json2.toJsonObject
import net.belteria.ticketing.validator.TariffValidator

class VRRProductListGenerator(
    tariffValidators: List<TariffValidator>,
) : ProductListGenerator(tariffValidators) {

    override fun generateCustomProperties(blueprint: ParentProductBlueprint): JsonObject {
        val customProperties = mutableMapOf<String, Any>()

        // The containsKey check runs first, so the boolean is read only when the key exists. A
        // missing or false flag leaves the map empty, which yields an empty JsonObject.
        if (blueprint.configurableOptionsBlueprint?.containsKey("IsRelevantForContext") == true
            && blueprint.configurableOptionsBlueprint?.get("IsRelevantForContext")?.jsonPrimitive?.boolean!!
        ) {
            customProperties["IsRelevantForContext"] = true
        }

        return customProperties.toJsonObject()
    }
}
