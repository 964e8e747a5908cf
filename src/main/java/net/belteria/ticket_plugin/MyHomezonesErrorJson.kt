/*
 * Puts the error's code, tag and message into a JSON object builder; being a function type, it
 * serves as a builder lambda.
 */
package net.belteria.ticket_plugin

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import net.belteria.common.error.BelteriaError

class MyHomezonesErrorJson(private val error: BelteriaError) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.put("code", error.code)
        builder.put("tag", error.tag)
        builder.put("message", error.message)
    }
}
