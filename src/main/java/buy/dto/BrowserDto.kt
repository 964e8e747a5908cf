/*
 * Holds the browser redirect data of a purchase step as a kotlinx-serialization class whose JSON
 * keys are the snake_case names on each property; the two JsonObject maps are optional and default
 * to null. Equality, hashing and toString are written by hand over all six properties, so two
 * instances are equal exactly when every field matches.
 */
package buy.dto

import app.gesture.HashCombiner
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
@SerialName("de.rendavia.mobileservice.buy.dto.BrowserDataDto")
class BrowserDto(
    @SerialName("type")
    val type: String,
    @SerialName("redirect_url")
    val redirectUrl: String,
    @SerialName("done_url")
    val doneUrl: String,
    @SerialName("cancel_url")
    val cancelUrl: String,
    @SerialName("redirect_parameters")
    val redirectParameters: JsonObject? = null,
    @SerialName("parameters")
    val parameters: JsonObject? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BrowserDto) {
            return false
        }
        if (type != other.type) {
            return false
        }
        if (redirectUrl != other.redirectUrl) {
            return false
        }
        if (doneUrl != other.doneUrl) {
            return false
        }
        if (cancelUrl != other.cancelUrl) {
            return false
        }
        if (redirectParameters != other.redirectParameters) {
            return false
        }
        return parameters == other.parameters
    }
    
    /**
     * Each step multiplies by 31, either directly or through HashCombiner, and a null JsonObject
     * adds 0, so hashCode uses the same six fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = type.hashCode() * 31
        result = HashCombiner.combineHashWithString(result, 31, redirectUrl)
        result = HashCombiner.combineHashWithString(result, 31, doneUrl)
        result = HashCombiner.combineHashWithString(result, 31, cancelUrl)
        result = (result + (redirectParameters?.hashCode() ?: 0)) * 31
        return result + (parameters?.hashCode() ?: 0)
    }
    
    override fun toString(): String {
        // The label reads BrowserDataDto, matching the serial name rather than the Kotlin class
        // name.
        return "BrowserDataDto(type=$type, redirectUrl=$redirectUrl, doneUrl=$doneUrl, cancelUrl=$cancelUrl, redirectParameters=$redirectParameters, parameters=$parameters)"
    }
}
