/*
 * Carries a purchase request as a kotlinx-serialization class: a transaction key, a BigDecimal
 * total written through BigDecimalSerializer, products keyed by string, string maps for payment
 * method, consent and customer (customer values may be null), and a list of vouchers. All seven
 * properties are required and have no defaults. equals, hashCode and toString are written by hand
 * over the same seven fields in declaration order.
 */
package buy.dto

import cartprice.dto.CartProductDto
import cartprice.dto.Voucher
import java.math.BigDecimal
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.BigDecimalSerializer

@Serializable
@SerialName("de.rendavia.mobileservice.buy.dto.BuyRequestDto")
class BuyRequestDto(
    @SerialName("transaction_key")
    val transactionKey: String,

    @SerialName("total_price")
    @Serializable(with = BigDecimalSerializer::class)
    val totalPrice: BigDecimal,

    @SerialName("products")
    val products: Map<String, CartProductDto>,

    @SerialName("payment_method")
    val paymentMethods: Map<String, String>,

    @SerialName("customer_consent")
    val customerConsent: Map<String, String>,

    @SerialName("customer")
    val customer: Map<String, String?>,

    @SerialName("vouchers")
    val vouchers: List<Voucher>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BuyRequestDto) {
            return false
        }
        val other2 = other
        if (transactionKey != other2.transactionKey) {
            return false
        }
        // BigDecimal equality counts scale, so totals of 1.0 and 1.00 make two otherwise identical
        // requests unequal.
        if (totalPrice != other2.totalPrice) {
            return false
        }
        if (products != other2.products) {
            return false
        }
        if (paymentMethods != other2.paymentMethods) {
            return false
        }
        if (customerConsent != other2.customerConsent) {
            return false
        }
        return if (customer != other2.customer) {
            false
        } else vouchers == other2.vouchers
    }

    /**
     * Folds the fields in the same order equals checks them: each step takes result * 31 plus the
     * next field's hash, so equal requests always hash alike.
     */
    override fun hashCode(): Int {
        var result = transactionKey.hashCode()
        result = result * 31 + totalPrice.hashCode()
        result = result * 31 + products.hashCode()
        result = result * 31 + paymentMethods.hashCode()
        result = result * 31 + customerConsent.hashCode()
        result = result * 31 + customer.hashCode()
        return result * 31 + vouchers.hashCode()
    }

    override fun toString(): String {
        return "BuyRequestDto(transactionKey=" + transactionKey + ", totalPrice=" + totalPrice + ", products=" + products + ", paymentMethods=" + paymentMethods + ", customerConsent=" + customerConsent + ", customer=" + customer + ", vouchers=" + vouchers + ")"
    }
}
