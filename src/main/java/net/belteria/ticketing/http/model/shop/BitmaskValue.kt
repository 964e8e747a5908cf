package net.belteria.ticketing.http.model.shop

/**
 * A flag that owns one bit of an Int mask; value is that bit.
 */
interface BitmaskValue {
    /**
     * Each value is a distinct bit, which is what lets flags be summed into one mask.
     */
    val value: Int
}
