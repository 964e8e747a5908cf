/*
 * Keeps a serializable shopping cart of items with an optional voucher, and caches its total price
 * and discount. Applying a voucher, adding and removing each end by calling updateTotalPrice, so
 * callers read totalPrice and totalDiscount without recomputing them; clearing instead zeroes both
 * totals directly. Items count as the same product when the active child product's efaId and the
 * tariff both match. toJson and fromJson convert the whole cart using the shared ticketing JSON
 * configuration.
 */
package net.belteria.ticketing.data.shop

import kotlin.math.max
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import net.belteria.common.logger.Logging
import net.belteria.common.util.ISO8601Formatter
import net.belteria.ticketing.Product
import net.belteria.ticketing.jsonTicketingParserEncodingDefaults

private val logger = Logging.logger("ShoppingCart")

@Serializable
class ShoppingCart {
    // Never handed out directly; shoppingCartItems returns a copy.
    private val cartItems: MutableList<ShoppingCartItem> = mutableListOf()
    var voucher: Voucher? = null
        private set
    var totalPrice: Double = 0.0
        private set
    var totalDiscount: Double = 0.0
        private set

    fun applyVoucher(voucher: Voucher?) {
        this.voucher = voucher
        updateTotalPrice()
    }

    fun addToShoppingCart(item: ShoppingCartItem) {
        this.cartItems.add(item)
        updateTotalPrice()
    }

    // The voucher stays applied, so the next add recomputes totals with it.
    fun clearShoppingCart() {
        this.cartItems.clear()
        this.totalPrice = 0.0
        this.totalDiscount = 0.0
    }

    fun removeItem(item: ShoppingCartItem) {
        // Drops every line with the same efaId and tariff, whatever its quantity; two null efaIds
        // also count as equal.
        this.cartItems.removeAll { (it.product.activeChildProduct?.efaId == item.product.activeChildProduct?.efaId) && (it.product.tariff == item.product.tariff) }
        updateTotalPrice()
    }

    fun hasProduct(product: Product): Boolean {
        cartItems.forEach {
            if ((it.product.activeChildProduct?.efaId == product.activeChildProduct?.efaId) && (it.product.tariff == product.tariff)) return true
        }
        return false
    }

    // True when the new product's validFrom lies inside a matching item's validFrom to validTo
    // range, both ends inclusive. A null or empty validFrom gives false, but a null
    // mainTicketDetail throws.
    fun hasProductDuringValidity(product: Product): Boolean {
        val validFrom = product.mainTicketDetail!!.validFrom
        if (validFrom.isNullOrEmpty()) return false
        val newProductValidFromDate = ISO8601Formatter.parse(validFrom)!!

        cartItems.forEach {
            if ((it.product.activeChildProduct?.efaId == product.activeChildProduct?.efaId) && (it.product.tariff == product.tariff)) {
                val exitingProductValidFromDate = ISO8601Formatter.parse(it.product.mainTicketDetail!!.validFrom!!)
                val exitingProductValidToDate = ISO8601Formatter.parse(it.product.mainTicketDetail!!.validTo!!)

                if (newProductValidFromDate >= exitingProductValidFromDate!! && newProductValidFromDate <= exitingProductValidToDate!!) {
                    return true
                }
            }
        }
        return false
    }

    fun isEmpty(): Boolean {
        return cartItems.isEmpty()
    }

    val shoppingCartItems get() = cartItems.toList()

    internal fun updateTotalPrice() {
        var prePrice = 0.0;
        shoppingCartItems.forEach {
            // The unit price is the child product's total when present, else priceBrutto; quantity
            // 2 at 5.0 adds 10.0.
            prePrice += (it.quantity * (it.product.activeChildProduct?.price?.total ?: it.product.mainTicketDetail!!.priceBrutto))
        }

        when (voucher?.voucherType) {
            1,
            5 -> {
                logger.debug { "voucher type VOUCHER_PAYMENT_*" }
                // The discount is the voucher's remaining balance: a totalPrice of 20.0 with a
                // usedPrice of 5.0 gives 15.0 off.
                totalDiscount = voucher!!.totalPrice!! - voucher!!.usedPrice!!
                totalPrice = prePrice - totalDiscount
            }
            2 -> {
                val productId = voucher!!.redeemedBy
                logger.debug { "voucher type VOUCHER_PRODUCT - redeemedBy $productId" }
                val ratio = voucher!!.discountRate!! / 100.0
                var discount = 0.0
                // Only lines whose productId equals the voucher's redeemedBy are counted.
                shoppingCartItems.filter {
                    it.product.mainTicketDetail!!.properties.productId == productId
                }.forEach {
                    // Each unit of a matching line counts. With price 10.0, quantity 1 and
                    // discountRate 20, the discount is 10.0 * (1 - 0.2) = 8.0.
                    discount += (it.quantity * (it.product.activeChildProduct?.price?.total
                        ?: it.product.mainTicketDetail!!.priceBrutto) * (1 - ratio))
                }
                totalDiscount = discount
                totalPrice = prePrice - totalDiscount
            }
            3,
            4 -> {
                logger.debug { "voucher type VOUCHER_WITHDRAW" }
                val ratio = voucher!!.discountRate!! / 100.0
                // A percentage of the whole subtotal: 50.0 at rate 10 gives a discount of 5.0 and
                // a total of 45.0.
                totalDiscount = prePrice * ratio
                totalPrice = prePrice - totalDiscount
            }
            else -> {
                // A null voucher also lands here, because its voucherType reads as null.
                logger.debug { "no voucher or unsupported type" }
                totalDiscount = 0.0
                totalPrice = prePrice
            }
        }

        // The price is floored at zero, but totalDiscount keeps its full value: a subtotal of 10.0
        // with 15.0 off gives a total of 0.0.
        totalPrice = max(totalPrice, 0.0)
    }

    fun toJson(): String {
        return jsonTicketingParserEncodingDefaults.encodeToString(this)
    }

    companion object {
        fun fromJson(json: String): ShoppingCart? {
            // Any decoding exception is caught and turned into null.
            return runCatching { jsonTicketingParserEncodingDefaults.decodeFromString<ShoppingCart>(json) }.getOrNull()
        }
    }
}
