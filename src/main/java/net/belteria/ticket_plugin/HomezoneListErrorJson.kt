/*
 * Writes an error's code, tag and message as fields of a JSON object, and can be passed as the
 * builder lambda.
 */
package net.belteria.ticket_plugin

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import net.belteria.common.error.BelteriaError

class HomezoneListErrorJson(private val error: BelteriaError) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.put("code", error.code)
        builder.put("tag", error.tag)
        builder.put("message", error.message)
    }
}
