/*
 * Serializable system message record whose fields default when missing, code to -1 and strings to
 * empty; toString lists all six fields under the EFASystemMessage name.
 */
package efa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.efa.http.EFASystemMessage")
data class EfaSystemMessage(
    private val code: Int = -1,
    private val module: String = "",
    private val type: String = "",
    private val subType: String = "",
    private val error: String = "",
    private val text: String = ""
) {
    override fun toString(): String =
        "EFASystemMessage(code=$code, module=$module, type=$type, subType=$subType, error=$error, text=$text)"
}
