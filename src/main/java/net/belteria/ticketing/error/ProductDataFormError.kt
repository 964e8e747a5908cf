/*
 * Carries a product data form error as JSON through the shared parser. @Required forces the fixed
 * tag into the output even though it is a default value, so readers can identify the error type.
 */
package net.belteria.ticketing.error

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

import net.belteria.common.error.BelteriaError
import net.belteria.common.util.jsonCommonParser

@Serializable
class ProductDataFormError(override val code: Int, override val message: String) : BelteriaError() {
    @Required
    override val tag = "net.belteria.ticketing.ProductDataFormError"
    override fun toJson(): String {
        return jsonCommonParser.encodeToString(serializer(), this)
    }
}
