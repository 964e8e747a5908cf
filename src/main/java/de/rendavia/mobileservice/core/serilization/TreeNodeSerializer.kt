/*
 * Rebuilds a product tree from nested JSON, treating any object with an "items" key as a category
 * and any other object as a product. deserialize parses the input into a JSON tree once.
 * deserializeFromNode and parseNode then call each other recursively: a category's children are
 * decoded depth first, then the category itself is decoded and its items are replaced by those
 * children. Recursion depth follows the nesting depth of the JSON. Serialization dispatches on the
 * runtime subtype to that subtype's serializer.
 */
package de.rendavia.mobileservice.core.serilization

import de.rendavia.mobileservice.product.dto.TreeNodeDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

object TreeNodeSerializer : KSerializer<TreeNodeDto> {

    private const val JSON_KEY_ITEMS = "items"

    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor(
            "de.rendavia.mobileservice.product.dto.TreeNodeDto",
        ) {}

    override fun deserialize(decoder: Decoder): TreeNodeDto {
        // special logic to parse json tree structure. I need to deconstruct the tree
        // recursively. we expect that the first has items if it is a category
        val jsonDecoder = decoder as JsonDecoder
        val root = jsonDecoder.decodeJsonElement()
        return deserializeFromNode(jsonDecoder, root)
    }

    private fun deserializeFromNode(
        jsonDecoder: JsonDecoder,
        root: JsonElement,
    ): TreeNodeDto {
        // Every node must be a JSON object; a string or array node throws from jsonObject.
        val rootObject = root.jsonObject

        // Only the key's presence is tested. {"items": []} becomes a category with no children,
        // while {"id": 1} has no items key and decodes as a product.
        return if (has(rootObject, JSON_KEY_ITEMS)) {
            parseNode(jsonDecoder, root)
        } else {
            jsonDecoder.json.decodeFromJsonElement(
                TreeNodeDto.ProductTreeNodeDto.serializer(),
                root,
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseNode(jsonDecoder: JsonDecoder, root: JsonElement): TreeNodeDto {
        /* 1. Parse all childs */
        val jsonArray = root.jsonObject[JSON_KEY_ITEMS]?.jsonArray ?: JsonArray(emptyList())
        // Children keep their JSON order, and a nested category finishes its own subtree before
        // its parent continues.
        val items = jsonArray.map { childTree ->
            deserializeFromNode(jsonDecoder, childTree)
        }

        /* 2. Deserialize this node */
        val categoryTree = jsonDecoder.json.decodeFromJsonElement(
            TreeNodeDto.CategoryTreeNodeDto.serializer(),
            root,
        )
        // Whatever the category serializer produced for items from the raw array is overwritten
        // here with the recursively decoded children. This is why items has to be reassignable.
        categoryTree.items = items

        return categoryTree
    }

    override fun serialize(encoder: Encoder, value: TreeNodeDto) {
        // Each node is written with its own subtype's serializer, so the output carries no extra
        // type tag.
        when (value) {
            is TreeNodeDto.ProductTreeNodeDto -> encoder.encodeSerializableValue(
                TreeNodeDto.ProductTreeNodeDto.serializer(),
                value,
            )
            is TreeNodeDto.CategoryTreeNodeDto -> encoder.encodeSerializableValue(
                TreeNodeDto.CategoryTreeNodeDto.serializer(),
                value,
            )
            else -> {}
        }
    }

    /**
     * A key mapped to JSON null still counts as present, because only a missing key returns Kotlin
     * null.
     */
    private fun has(jsonObject: JsonObject, key: String) = jsonObject[key] != null
}
