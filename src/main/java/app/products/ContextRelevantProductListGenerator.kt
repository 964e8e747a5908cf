/*
 * Builds the JSON extras for a product blueprint. It outputs only an IsRelevantForContext flag,
 * copied from the blueprint's configurable options.
 */
package app.products

import app.json2.toJsonObject
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import ticketing.validator.ProductProcessor

class ContextRelevantProductListGenerator(
	providers: List<ProductProcessor>,
) : ProductListRepository(providers) {

	override fun emptyJsonExtras(bp: ParentProductBlueprint): JsonObject {
		val map = mutableMapOf<String, Any>()

		// The key must exist and its value must be boolean true. A missing key or a false value
		// leaves the map empty, so the result is {}.
		if (bp.configurableOptionsBlueprint?.containsKey("IsRelevantForContext") == true && bp.configurableOptionsBlueprint["IsRelevantForContext"]!!.jsonPrimitive.boolean) {
			map["IsRelevantForContext"] = true
		}

		return map.toJsonObject()
	}
}
