package de.rendavia.mticket.buyticket.productlist

/**
 * Tabs of the product list pager: the product tree and the favorites.
 */
enum class ProductListTabId(private val value: Int) {
    PRODUCTS(0),
    FAVORITES(1);

    /**
     * Returns the fixed value, not the ordinal, so reordering the constants keeps it.
     */
    fun toInt(): Int = value
}
