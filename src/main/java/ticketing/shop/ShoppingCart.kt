package ticketing.shop

import kotlinx.serialization.Serializable
import ticketing.Product

/**
 * Represents the items in a user's shopping cart.
 * Supports adding and removing [ShoppingCartItem]s and calculates the total price.
 *
 * @property cartItems list of items added to the cart.
 * @property voucher currently applied voucher (if any).
 * @property totalPrice total price to be paid by the customer (including discounts).
 * @property totalDiscount total discount granted by the applied voucher.
 */
@Serializable
class ShoppingCart {

    private val cartItems: MutableList<ShoppingCartItem> = mutableListOf()
    private var voucher: Voucher? = null
    private var totalPrice: Double = 0.0
    private var totalDiscount: Double = 0.0

    fun getCartItems(): List<ShoppingCartItem> {
        // Returns a copy so callers cannot change the cart without the totals being recomputed.
        return cartItems.toList()
    }

    /**
     * Retrieves the current voucher applied to shopping cart.
     *
     * @return current voucher
     */
    fun getVoucher(): Voucher? {
        return voucher
    }

    /**
     * Checks whether the cart already holds an item of the same child product
     * whose validity period covers the start of the given product.
     *
     * @return whether the "product" is eligible for a discount
     */
    fun isEligibleForDiscount(product: Product): Boolean {
        // Throws if the product has no main ticket detail; returns false when it has no price
        // level.
        val inDate =
            product.mainTicketDetail!!.priceLevel?.let { applicable ->
                cartItems.any {
                    if (it.product.childProduct?.efaId == product.childProduct?.efaId &&
                        it.product.voucherTypeOf() == product.voucherTypeOf()
                    ) {
                        val validFrom = it.product.mainTicketDetail!!.priceLevel!!
                        val validTo = it.product.mainTicketDetail!!.validTo!!
                        // Both bounds are inclusive: the price level must fall on or between the
                        // item's price level and validTo.
                        applicable.m(validFrom) >= 0 && applicable.m(validTo) <= 0
                    } else {
                        false
                    }
                }
            } ?: false
        return inDate
    }

    fun isCartEmpty() = cartItems.isEmpty()

    /**
     * Adds a ticket item to the shopping cart.
     *
     * @param item item to add to card.
     */
    fun addItem(item: ShoppingCartItem) {
        cartItems.add(item)
        recalculateTotals()
    }

    /**
     * Applies a voucher to the shopping cart.
     *
     * @param voucher the voucher to add to the cart
     */
    fun setVoucher(voucher: Voucher?) {
        this.voucher = voucher
        recalculateTotals()
    }

    /**
     * Voucher is kept, so the next added item gets the old voucher applied again.
     */
    fun clear() {
        cartItems.clear()
        totalPrice = 0.0
        totalDiscount = 0.0
    }

    /**
     * Removes a ticket item from the shopping cart.
     *
     * @param item item to remove from card.
     */
    fun removeItem(item: ShoppingCartItem) {
        // Removes every equal entry, not only the first.
        cartItems.removeAll { it == item }
        recalculateTotals()
    }

    /**
     * Calculates the price to pay (and the discount given in opposition to paying for each ticket)
     * by the customer and updates corresponding properties.
     * Adapts totalPrice based on the voucher and the ticket class.
     */
    fun recalculateTotals() {
        // Each item's price uses the child product's total when present, otherwise the main
        // ticket's gross price, times quantity.
        totalPrice = cartItems.sumOf {
            val price = (
                it.product.childProduct?.price?.total
                    ?: it.product.mainTicketDetail!!.priceBrutto
                ) * it.quantity
            price
        }
        // Local copy lets the when branches read one stable value even though the property is
        // mutable.
        val voucher = voucher
        when (voucher?.getType()) {
            Voucher.VoucherType.PERCENTAGE_PER_TICKET_CLASS -> {
                val code = voucher!!.getCode()
                totalPrice =
                    EventLogger.getInstance().execute {
                        "Applying percentage discount for ticket class ($code) to shopping cart"
                    }.let {
                        val old = totalPrice
                        // Dividing by 100 turns the percent into a factor, e.g. 20 becomes 0.2; a
                        // 10.0 price then gives 2.0 off.
                        val percent = voucher.getPercent() / 100
                        // Only items of the voucher's ticket class are discounted, once per unit
                        totalDiscount =
                            cartItems
                                .filter {
                                    it.product.mainTicketDetail!!.getProperties().getTicketClass() ==
                                        code
                                }
                                .sumOf {
                                    val product = it.product
                                    (
                                        product.childProduct?.price?.total
                                            ?: product.mainTicketDetail!!.priceBrutto
                                        ) *
                                        percent * it.quantity
                                }
                        old - totalDiscount
                    }
            }

            Voucher.VoucherType.ALL_TICKET_CLASSES_FIXED_VALUE, Voucher.VoucherType.ONE_TICKET_CLASS_FIXED_VALUE ->
                totalPrice =
                    EventLogger.getInstance().execute {
                        "Applying fixed value discount to shopping cart"
                    }.let {
                        // The fixed discount is the voucher's discount value minus its fixed
                        // amount, not a per-item sum, so it ignores item quantities.
                        totalDiscount = voucher!!.getDiscountValue() - voucher.getFixed()
                        totalPrice - totalDiscount
                    }

            Voucher.VoucherType.ONE_TICKET_CLASS_PERCENTAGE, Voucher.VoucherType.ALL_TICKET_CLASSES_PERCENTAGE ->
                totalPrice =
                    EventLogger.getInstance().execute {
                        "Applying percentage discount to shopping cart"
                    }.let {
                        // Applies to the already summed total, e.g. 10 percent of 50.0 gives a 5.0
                        // discount and a price of 45.0.
                        totalDiscount = voucher!!.getPercent() / 100 * totalPrice
                        totalPrice - totalDiscount
                    }

            else ->
                totalPrice =
                    EventLogger.getInstance().execute {
                        "Applying no discount to shopping cart"
                    }.let {
                        totalDiscount = 0.0
                        totalPrice
                    }
        }
        // Clamps at zero because a discount larger than the sum would otherwise give a negative
        // price.
        totalPrice = Math.max(totalPrice, 0.0)
    }
}
