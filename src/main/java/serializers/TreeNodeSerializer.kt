/*
 * Decodes a recursive tree of category and product nodes. An object with an "items" key becomes a
 * category whose children are decoded one by one by the same rule; any other object becomes a
 * product. The child list built here replaces the items of the decoded category. Encoding
 * dispatches on the runtime subtype to the generated serializers.
 */
package serializers

import product.dto.TreeNodeDto
import product.dto.TreeNodeDto.CategoryTreeNodeDto
import product.dto.TreeNodeDto.ProductTreeNodeDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

internal object TreeNodeSerializer : KSerializer<TreeNodeDto> {

    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor("de.rendavia.mobileservice.product.dto.TreeNodeDto")

    // Nodes with an "items" array are categories whose children are parsed recursively.
    private fun parseTreeNode(json: JsonDecoder, element: JsonElement): TreeNodeDto {
        // The test is for presence of the key, so "items": null still takes the category branch,
        // where jsonArray then throws IllegalArgumentException on JsonNull.
        return if (element.jsonObject["items"] != null) {
            val items = element.jsonObject["items"]?.jsonArray ?: JsonArray(emptyList())
            // Children are parsed depth-first in array order, so recursion depth grows with tree
            // depth.
            val formatItems = buildList<TreeNodeDto> {
                items.forEach { add(parseTreeNode(json, it)) }
            }
            // The generated serializer decodes the category from the raw element first. The apply
            // then overwrites its items, so the children follow this function's
            // category-or-product rule.
            json.json.decodeFromJsonElement(CategoryTreeNodeDto.serializer(), element)
                .apply { this.items = formatItems }
        } else {
            // Any object without "items" is decoded as a product node.
            json.json.decodeFromJsonElement(ProductTreeNodeDto.serializer(), element)
        }
    }

    override fun serialize(encoder: Encoder, value: TreeNodeDto) {
        when (value) {
            is CategoryTreeNodeDto -> encoder.encodeSerializableValue(CategoryTreeNodeDto.serializer(), value)
            is ProductTreeNodeDto -> encoder.encodeSerializableValue(ProductTreeNodeDto.serializer(), value)
        }
    }

    override fun deserialize(decoder: Decoder): TreeNodeDto {
        // The cast is evaluated before decodeJsonElement is called, and the smart cast lets
        // decoder be passed as JsonDecoder. Non-JSON decoders fail with ClassCastException.
        return parseTreeNode((decoder as JsonDecoder), decoder.decodeJsonElement())
    }

}
