/*
 * Holds one serializable pricing record for an order window: its duration, trip count, prices,
 * caps, reductions and window identity. Equality is value-based over all thirteen constructor
 * properties, and hashCode folds the same properties, so equal instances always hash alike.
 */
package app.ticket

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name fixes the name used in serialized form, independent of the Kotlin
 * package; because pricePRReduction has a default, input that lacks it still decodes, with 0.0.
 */
@Serializable
@SerialName("net.belteria.cibo.TicketPriceOrderWindow")
class TicketPriceOrderWindow(
    val duration: Long,
    val trips: Long,
    val price: Double,
    val priceLevel: String?,
    val priceLevelCap: Double,
    val cap: Double,
    val accumulative: Double,
    val owID: Long,
    val owStart: String,
    val priceGuarantee: Double,
    val discountLevel: Double,
    val priceReduction: Double,
    val pricePRReduction: Double = 0.0
) {

    /**
     * Checks cheap identity and type first, then each property in constructor order, returning
     * false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TicketPriceOrderWindow) return false

        if (this.duration != other.duration) return false
        if (this.trips != other.trips) return false
        // Doubles use compareTo, which gives a total order: NaN equals NaN, but 0.0 and -0.0
        // differ, matching Double.hashCode below.
        if (this.price.compareTo(other.price) != 0) return false
        if (this.priceLevel != other.priceLevel) return false
        if (this.priceLevelCap.compareTo(other.priceLevelCap) != 0) return false
        if (this.cap.compareTo(other.cap) != 0) return false
        if (this.accumulative.compareTo(other.accumulative) != 0) return false
        if (this.owID != other.owID) return false
        if (this.owStart != other.owStart) return false
        if (this.priceGuarantee.compareTo(other.priceGuarantee) != 0) return false
        if (this.discountLevel.compareTo(other.discountLevel) != 0) return false
        if (this.priceReduction.compareTo(other.priceReduction) != 0) return false
        if (this.pricePRReduction.compareTo(other.pricePRReduction) != 0) return false

        return true
    }

    /**
     * Standard 31-multiplier fold; a null priceLevel contributes 0.
     */
    override fun hashCode(): Int {
        var result = duration.hashCode()
        result = 31 * result + trips.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + (priceLevel?.hashCode() ?: 0)
        result = 31 * result + priceLevelCap.hashCode()
        result = 31 * result + cap.hashCode()
        result = 31 * result + accumulative.hashCode()
        result = 31 * result + owID.hashCode()
        result = 31 * result + owStart.hashCode()
        result = 31 * result + priceGuarantee.hashCode()
        result = 31 * result + discountLevel.hashCode()
        result = 31 * result + priceReduction.hashCode()
        result = 31 * result + pricePRReduction.hashCode()
        return result
    }

    /**
     * Lists every property, including pricePRReduction even when it is 0.0.
     */
    override fun toString(): String =
        "TicketPriceOrderWindow(duration=$duration, trips=$trips, price=$price, priceLevel=$priceLevel, " +
            "priceLevelCap=$priceLevelCap, cap=$cap, accumulative=$accumulative, owID=$owID, owStart=$owStart, " +
            "priceGuarantee=$priceGuarantee, discountLevel=$discountLevel, priceReduction=$priceReduction, " +
            "pricePRReduction=$pricePRReduction)"
}
