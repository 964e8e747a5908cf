/*
 * Defines a parcelable product action whose equality compares its label, price and several flags.
 */
package app.pricing

import android.os.Parcelable
import de.rendavia.mticket.model.cartprice.CartProduct

/**
 * Encapsulates the final data of the interactable product action item.
 */
abstract class ProductAction : Parcelable {

    abstract fun getLabel(): String
    abstract fun getPrice(): CartProduct?
    abstract fun getDescription(): String
    abstract fun isSelected(): Boolean
    abstract fun isRefundable(): Boolean
    abstract fun isTaxIncluded(): Boolean
    abstract fun isEnabled(): Boolean

    /**
     * Lets the price be replaced, or cleared with null, after the action is built.
     */
    abstract fun setPrice(price: CartProduct?)

    /**
     * Description and the tax flag are left out, so actions that differ only there compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductAction) return false

        if (getLabel() != other.getLabel()) return false
        if (getPrice() != other.getPrice()) return false
        if (isSelected() != other.isSelected()) return false
        if (isRefundable() != other.isRefundable()) return false
        return isEnabled() == other.isEnabled()
    }
}
