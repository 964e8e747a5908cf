/*
 * Describes one payment error in serialized form: an optional product identifier plus a field
 * name, request block, message and code. Every property is nullable and defaults to null, so any
 * of them may be absent from the input. The identifier is read and written through
 * ProductIdentifierSerializer, and the other four properties use snake_case serial names.
 * Equality, hashing and toString cover all five fields.
 */
package payment.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import product.dto.ProductIdentifierDto
import serializers.ProductIdentifierSerializer

@Serializable
@SerialName("de.rendavia.mobileservice.payment.dto.ErrorDto")
class PaymentError(
    @Serializable(with = ProductIdentifierSerializer::class)
    private val identifier: ProductIdentifierDto? = null,
    @SerialName("field_name")
    private val fieldName: String? = null,
    @SerialName("field_request_block")
    private val fieldRequestBlock: String? = null,
    @SerialName("error_message")
    private val errorMessage: String? = null,
    @SerialName("error_code")
    private val errorCode: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentError) return false
        if (identifier != other.identifier) return false
        if (fieldName != other.fieldName) return false
        if (fieldRequestBlock != other.fieldRequestBlock) return false
        if (errorMessage != other.errorMessage) return false
        if (errorCode != other.errorCode) return false
        return true
    }

    override fun hashCode(): Int {
        // Each null field contributes 0, so an error whose fields are all null hashes to 0 (31 * 0
        // + 0 at every step).
        var result = identifier?.hashCode() ?: 0
        result = 31 * result + (fieldName?.hashCode() ?: 0)
        result = 31 * result + (fieldRequestBlock?.hashCode() ?: 0)
        result = 31 * result + (errorMessage?.hashCode() ?: 0)
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The printed label is ErrorDto rather than the class name.
        return StringBuilder()
            .append("ErrorDto(identifier=")
            .append(identifier)
            .append(", fieldName=")
            .append(fieldName)
            .append(", fieldRequestBlock=")
            .append(fieldRequestBlock)
            .append(", errorMessage=")
            .append(errorMessage)
            .append(", errorCode=")
            .append(errorCode)
            .append(')')
            .toString()
    }
}
