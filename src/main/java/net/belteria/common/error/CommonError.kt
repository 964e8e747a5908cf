/*
 * A serializable library error whose default is InternalError with an empty message, encoded to
 * JSON with the common parser.
 */
package net.belteria.common.error

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import net.belteria.common.util.jsonCommonParser

@Serializable
data class CommonError(
    override val code: Int = CommonErrorCodes.InternalError.code,
    override val message: String = "",
) : BelteriaError() {
    @Required
    override val tag: String = "net.belteria.common"

    override fun toJson(): String = jsonCommonParser.encodeToString(serializer(), this)
}
