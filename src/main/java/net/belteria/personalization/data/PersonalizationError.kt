/*
 * Holds an error code and message under a fixed tag, and encodes itself to JSON with the common
 * parser.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import net.belteria.common.error.BelteriaError
import net.belteria.common.util.jsonCommonParser

@Serializable
class PersonalizationError(
    override val code: Int,
    override val message: String
) : BelteriaError() {
    /**
     * Required keeps the tag in the encoded JSON even though it matches its initializer.
     */
    @Required
    override val tag = "net.belteria.personalization"
    override fun toJson(): String = jsonCommonParser.encodeToString(this)
}
