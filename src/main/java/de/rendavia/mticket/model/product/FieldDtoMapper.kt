/*
 * Turns a FieldDto into a BaseLayoutField through the companion's static setters. It copies each
 * string attribute and converts the kotlinx serialization content into a Gson JsonObject.
 */
package de.rendavia.mticket.model.product

import de.rendavia.mticket.common.KoinHolder
import de.rendavia.mobileservice.core.model.FieldDto
import json.JsonParser
import java.util.function.Function
import kotlinx.serialization.json.encodeToJsonElement

class FieldDtoMapper : Function<FieldDto, BaseLayoutField> {
    override fun apply(fieldDto: FieldDto): BaseLayoutField {
        val field = BaseLayoutField()
        BaseLayoutField.setType(field, fieldDto.type)
        BaseLayoutField.setLabel(field, fieldDto.label)
        BaseLayoutField.setLabelHtml(field, fieldDto.labelHtml)
        BaseLayoutField.setDescription(field, fieldDto.description)
        BaseLayoutField.setName(field, fieldDto.name)
        BaseLayoutField.setRequestBlock(field, fieldDto.requestBlock)
        BaseLayoutField.setRole(field, fieldDto.role)
        // Encodes content with the Json instance from KoinHolder, then converts the tree to Gson;
        // asJsonObject requires the result to be a JSON object.
        field.content = JsonParser.toGson(
            KoinHolder.getContainer().encodeToJsonElement(fieldDto.content)
        ).asJsonObject
        return field
    }
}
