package serializers

import product.dto.TreeNodeDto
import product.dto.TreeNodeDto.CategoryTreeNodeDto
import product.dto.TreeNodeDto.ProductTreeNodeDto
import sc.KSerializer
import uc.SerialDescriptor
import uc.buildClassSerialDescriptor
import vc.Decoder
import vc.Encoder
import xc.JsonArray
import xc.JsonDecoder
import xc.JsonElement
import xc.jsonArray
import xc.jsonObject

internal object TreeNodeSerializer : KSerializer<TreeNodeDto> {

    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor("de.rendavia.mobileservice.product.dto.TreeNodeDto")

    // Nodes with an "items" array are categories whose children are parsed recursively.
    private fun parseTreeNode(json: JsonDecoder, element: JsonElement): TreeNodeDto {
        // A present but null "items" value fails in jsonArray rather than falling back to the
        // empty list.
        return if (element.jsonObject["items"] != null) {
            val items = element.jsonObject["items"]?.jsonArray ?: JsonArray(emptyList())
            val formatItems = buildList<TreeNodeDto> {
                items.forEach { add(parseTreeNode(json, it)) }
            }
            // Children are decoded first and then assigned, replacing whatever the category's own
            // serializer produced for items.
            json.json.decodeFromJsonElement(CategoryTreeNodeDto.serializer(), element)
                .apply { this.items = formatItems }
        } else {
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
        return parseTreeNode((decoder as JsonDecoder), decoder.decodeJsonElement())
    }

}
